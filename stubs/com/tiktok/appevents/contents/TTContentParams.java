// Stand-in for the TikTok Business SDK (com.tiktok.appevents.contents.TTContentParams).
package com.tiktok.appevents.contents;

public class TTContentParams {
    public String contentCategory;
    public float price;
    public int quantity;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final TTContentParams params = new TTContentParams();

        public Builder setContentCategory(String category) {
            params.contentCategory = category;
            return this;
        }

        public Builder setPrice(float price) {
            params.price = price;
            return this;
        }

        public Builder setQuantity(int quantity) {
            params.quantity = quantity;
            return this;
        }

        public TTContentParams build() {
            return params;
        }
    }
}
