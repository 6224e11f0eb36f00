/*
 * Lets the user pick one of six hotel brands from image buttons. Each button's handler fetches the
 * temporary shop search condition from ShopSearchConditionUtil, sets the chosen brand on it and
 * stores it back. It then opens CouponMainActivity with the brand id as an extra and finishes this
 * screen. The six handlers differ only in the view id, the brand id string resource and the
 * display name passed to setBrand. The condition is stored back before startActivity, so the
 * update is already in place when the coupon screen opens.
 */
package com.talromex

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil
import com.lv.imanara.module.coupon.shop.CouponMainActivity
import com.dortalor.R

/**
 * 店舗検索ブランド選択画面
 */
class ShopSearchBrandInputActivity : MAActivity() {

    private val ACTIVITY_RESULT_CODE_BRAND_DETERMINED = 6
    /**
     * Extra key under which the chosen brand id is sent to CouponMainActivity.
     */
    private val PARAM_KEY_BRANDID = "PARAM_KEY_BRANDID"

    /**
     * setContentView must come first so that findViewById can find the toolbar and brand buttons
     * bound below.
     */
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_shop_search_brand_input)
        setToolbarTitleTextColor()

        findViewById<ImageView>(R.id.btn_fresain).setOnClickListener {
            // The condition is fetched, given the brand id and name, then written back with
            // setTemporaryShopSearchCondition before navigating.
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            // The brand id is read once from a string resource, so the condition and the intent
            // extra carry the same value.
            val brandid = getString(R.string.brand_id_fresa)
            temporaryshopSearchCondition.setBrand(brandid, "相鉄フレッサイン")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            // finish removes this picker from the back stack, so going back from the coupon screen
            // does not return here.
            finish()
        }
        // Same flow as the first button, using the Grand Fresa view, brand id resource and name.
        findViewById<ImageView>(R.id.btn_grand_fresa).setOnClickListener {
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            val brandid = getString(R.string.brand_id_grand_fresa)
            temporaryshopSearchCondition.setBrand(brandid, "相鉄グランドフレッサ")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            finish()
        }

        // Same flow for the Sunroute button.
        findViewById<ImageView>(R.id.btn_sunroute).setOnClickListener {
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            val brandid = getString(R.string.brand_id_sunroute)
            temporaryshopSearchCondition.setBrand(brandid, "ホテルサンルート")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            finish()
        }
        // Same flow for the Splaisir button.
        findViewById<ImageView>(R.id.btn_splaisir).setOnClickListener {
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            val brandid = getString(R.string.brand_id_splaisir)
            temporaryshopSearchCondition.setBrand(brandid, "THE SPLAISIR")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            finish()
        }

        // Same flow for the Pocket button.
        findViewById<ImageView>(R.id.btn_pocket).setOnClickListener {
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            val brandid = getString(R.string.brand_id_pocket)
            temporaryshopSearchCondition.setBrand(brandid, "THE POCKET HOTEL")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            finish()
        }

        // Same flow for the Partner button, the last of the six.
        findViewById<ImageView>(R.id.btn_partner).setOnClickListener {
            val temporaryshopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition()
            val brandid = getString(R.string.brand_id_partner)
            temporaryshopSearchCondition.setBrand(brandid, "パートナーホテル")
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryshopSearchCondition)
            val intent = Intent(this, CouponMainActivity::class.java)
            intent.putExtra(PARAM_KEY_BRANDID, brandid)
            startActivity(intent)
            finish()
        }
    }
}
