/*
 * Describes one payable item: its prices and currency, its channel and display texts, flags for
 * coupons, discounts, availability and selection, and links to a parent, a next item and children.
 * compareTo delegates to compareItems, which orders items by coupon eligibility, then by applied
 * discount, then by the preferred flag, and finally by ascending priority. Sorting therefore puts
 * coupon-eligible items first. isCouponUsable combines the coupon flag with the two discount
 * flags.
 */
package com.welvaren.base.plugin.base.pay.third.core.product;

import com.welvaren.base.plugin.base.pay.third.core.type.DiscountType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayChannel;

import java.io.Serializable;
import java.util.List;

/**
 * Comparable is used without a type argument, so compareTo takes an Object and casts it; comparing
 * with anything that is not a ProductInfo throws ClassCastException.
 */
public class ProductInfo implements Serializable, Comparable {
    private String label;           // 标签
    private DiscountType discountType;           // 折扣类型
    private String price;              // 当前价格
    private String originalPrice;      // 原价
    private String currency;           // 货币代码
    private String name;
    private PayChannel channel;        // 支付渠道
    private int count;                 // 数量
    private int priority;              // 优先级（数值越小越靠前）
    private boolean preferred;         // 是否优先展示（true优先于false）
    private boolean available;         // 是否可用
    private boolean discounted;        // 是否有优惠
    /**
     * children, parent and next are plain references, each set independently by its own setter.
     */
    private List<ProductInfo> children;

    public List<ProductInfo> getChildren() {
        return children;
    }

    public int getProductId() {
        return productId;
    }
    private String code;
    private String description;
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setChildren(List<ProductInfo> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannel(PayChannel channel) {
        this.channel = channel;
    }

    public void setParent(ProductInfo parent) {
        this.parent = parent;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNext(ProductInfo next) {
        this.next = next;
    }

    public void setCouponEligible(boolean couponEligible) {
        this.couponEligible = couponEligible;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Example: two coupon-eligible items that are not marked discounted, one preferred and one
     * not, give -1 for the preferred one whatever their priorities. If both are preferred,
     * priorities 1 and 3 give a negative result, so priority 1 sorts first.
     */
    public int compareItems(ProductInfo other) {
        // 优惠券是否可用的优先
        if (couponEligible != other.isCouponEligible())
            return couponEligible ? -1 : 1;

        // 有优惠时，已折扣的优先
        if (discounted && discountApplied != other.isDiscountApplied()) {
            // Reached only when this item's discounted flag is set and the two items differ in
            // discountApplied; the item with the discount applied sorts first.
            return discountApplied ? -1 : 1;
        }

        // 优先展示的优先
        if (preferred != other.isPreferred())
            return preferred ? -1 : 1;

        // 最后按优先级数值排序
        return Integer.compare(priority, other.getPriority()); // 数值小的优先级高
    }

    /**
     * expired is only stored and read through this pair; compareItems ignores it, just as it
     * ignores available and selectable.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isDiscountApplied() {
        return discountApplied;
    }

    public void setDiscountApplied(boolean discountApplied) {
        this.discountApplied = discountApplied;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public void setDiscounted(boolean discounted) {
        this.discounted = discounted;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public ProductInfo getParent() {
        return parent;
    }

    public ProductInfo getNext() {
        return next;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLabel() {
        return label;
    }
    /**
     * These three flags are set to false explicitly; the other boolean fields also start as false
     * by Java default.
     */
    private boolean couponEligible = false; // 商品是否支持使用优惠券
    private boolean discountApplied = false;// 是否已折扣
    private boolean expired = false;        // 是否已过期
    private String subtitle;         // 副标题
    private String title;            // 主标题
    private String iconUrl; // 图标URL
    private boolean selectable;
    /**
     * An int, so an id that was never set reads as 0.
     */
    private int productId;

    private String extraInfo;
    private ProductInfo next;
    private ProductInfo parent;

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCouponEligible() {
        return couponEligible;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PayChannel getChannel() {
        return channel;
    }

    public String getDescription() {
        return description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(Object o) {
        // Sorting a list of ProductInfo, for example with Collections.sort, uses this ordering.
        return compareItems((ProductInfo) o);
    }

    public boolean isCouponUsable() {
        // Example: an eligible item that is not discounted is usable; an eligible discounted item
        // is usable only once discountApplied is true; an item that is not eligible never is.
        return isCouponEligible() && (!isDiscounted() || isDiscountApplied());
    }
}
