package com.welvaren.base.plugin.base.pay.third.core.util;

import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.utils.Ut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProductInfoUtils {

    /**
     * A deep copy, so filtering and sorting the copy leave the area's own items as they are. A
     * null list gives an empty one.
     */
    @SuppressWarnings("unchecked")
    public static List<ProductInfo> copyProducts(List<ProductInfo> products) {
        if (products == null) {
            return new ArrayList<ProductInfo>();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<ProductInfo>(products));
            out.close();
            return (List<ProductInfo>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            Ut.logBaseException(e);
            return new ArrayList<ProductInfo>(products);
        }
    }
}
