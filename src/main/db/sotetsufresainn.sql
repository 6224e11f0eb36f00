-- Prebuilt database that DatabaseHelper copies from assets/<app_identify_name>.db on first run.
-- user_version 3: base tables; DatabaseHelper.onUpgrade(3 -> 20) adds the later tables and columns.
PRAGMA user_version = 3;
CREATE TABLE favorite_master (shop_id TEXT PRIMARY KEY);
CREATE TABLE archival_record (search_result TEXT, last_upd INTEGER);
CREATE TABLE dl_coupon_master (
    coupon_id TEXT, store_id TEXT, shop_type TEXT, company_name TEXT, business_name TEXT, cipher_code TEXT,
    last_upd TEXT, shop_appeal TEXT, notice_text TEXT, shop_copy TEXT, shop_image TEXT, shop_image_s TEXT,
    tel TEXT, hp_shop_url TEXT, mobile_site_url TEXT, discount TEXT, address TEXT, icon_id TEXT,
    shop_gps_lat TEXT, shop_gps_lon TEXT, rating TEXT, open_time TEXT, holiday TEXT,
    coupon_contents TEXT, coupon_use_condition TEXT, coupon_pre_condition TEXT, coupon_from TEXT, coupon_to TEXT,
    coupon_limit_from TEXT, coupon_limit_to TEXT, tp_coupon_id TEXT, tp_barcode_image TEXT,
    discount_word TEXT, discount_div TEXT, discount_rate TEXT, discount_money TEXT,
    average_budget1 TEXT, average_budget2 TEXT, max_sheet TEXT
);
