/*
 * Builds list cells for Shop entries. Each cell shows the shop image, name, business name, hours,
 * address or distance, discount text and a live countdown to the coupon end. getView cancels the
 * countdown of the recycled view, then getContentView hands shopView to initCell. initCell
 * inflates a new cell and tags it with a ViewHolder when it gets null, and otherwise reuses the
 * cell's holder. Shop module settings choose which optional rows appear, and colours come from
 * ModuleSettingManager colour keys. Binding starts a CountDownTimer stored in the holder so
 * cancelCouponTime can stop it later.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.TimeUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.wovn.WovnWrapper;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

public class ShopCouponAdapter extends ArrayAdapter<Shop> implements IfLiteral{

	/**
	 * Window types; only WINDOW_MY_COUPON is tested, to hide the remaining-count row.
	 */
	static final int WINDOW_FAVORITE = 0;
	private static final int WINDOW_MY_COUPON = 1;
	private final LayoutInflater inflater;
	private View shopView;
    /**
     * Package-visible and not set by the constructor, so it stays 0 (WINDOW_FAVORITE) unless a
     * caller assigns it.
     */
    int windowType;
    private final AdapterTypeValue value;

	/**
	 * The windowType argument only selects the layout values through AdapterTypeManager; it is not
	 * copied into the windowType field.
	 */
	ShopCouponAdapter(final Context context, int windowType) {
		super(context, 0);
        AdapterTypeManager mgr = new AdapterTypeManager();
		value = mgr.getAdapterValue(windowType);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Shop shop = getItem(position);
		// Stops any countdown held by convertView; the view returned comes from getContentView,
		// not from convertView.
		cancelCouponTime(convertView);
		return getContentView(shop);
	}

	/** stops the coupon countdown of a cell that is no longer shown */
	static void cancelCouponTime(View cell) {
		// Only views tagged with a ViewHolder carry a timer, so null or untagged views are
		// ignored.
		if (cell != null && cell.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) cell.getTag();
			if (holder.timer != null) {
				holder.timer.cancel();
			}
		}
	}

	View getContentView(Shop shop){
		return initCell(shopView, shop);
	}

	/**
	 * A null shop leaves the cell unbound, but it is still passed to the translation step at the
	 * end.
	 */
	private View initCell(View cell, Shop shop){
        ModuleSettingData shopModule = ModuleSettingManager.getInstance().getShop();
        ViewHolder holder;
		if(cell == null){
			cell = inflater.inflate(value.getCardViewLayoutId(), null);
			holder = initHolder(cell);
			cell.setTag(holder);
		}else{
			holder = (ViewHolder)cell.getTag();
		}

		if(shop != null){
			// A null or empty small-image URL loads the placeholder drawable. A real URL makes
			// imgBase visible and falls back to the placeholder if loading fails.
			if(shop.getShopImageS() == null || "".equals(shop.getShopImageS())) {
                Picasso.with(getContext()).load(R.drawable.no_image_menu_detail).into(holder.img);
            } else {
                holder.imgBase.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(shop.getShopImageS()).error(R.drawable.no_image_menu_detail).into(holder.img);
            }

			holder.shopName.setText(shop.getCompanyName());

            // businessHours and businessName are null-checked here because a layout may lack them.
            if (holder.businessHours != null) {
                String openTime = shop.getOpenTime();
                if (!TextUtils.isEmpty(openTime) && shopModule.getBoolean("banner_show_business_hours")) {
                    holder.businessHours.setVisibility(View.VISIBLE);
                    holder.businessHours.setText(shop.getOpenTime());
                } else {
                    holder.businessHours.setVisibility(View.GONE);
                }
            }

            holder.distance.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            // banner_show_shop_address chooses the location row. "distance" shows the distance and
            // falls back to the address when no distance is given. "address" shows only the
            // address. Any other value hides all three views. The icon is shown whenever either
            // text is shown.
            String shopAddress = shopModule.getString("banner_show_shop_address");
            if ("distance".equals(shopAddress)) {
                String distanceForPresentation = shop.getDistanceForPresentation();
                if (!TextUtils.isEmpty(distanceForPresentation)) {
                    holder.distance.setVisibility(View.VISIBLE);
                    holder.distance.setText(distanceForPresentation);
                    holder.addressIcon.setVisibility(View.VISIBLE);
                    holder.address.setVisibility(View.GONE);
                } else {
                    holder.distance.setVisibility(View.GONE);
                    String address = shop.getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        holder.address.setVisibility(View.VISIBLE);
                        holder.address.setText(address);
                        holder.addressIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.address.setVisibility(View.GONE);
                        holder.addressIcon.setVisibility(View.GONE);
                    }
                }
            } else if ("address".equals(shopAddress)) {
                holder.distance.setVisibility(View.GONE);
                String address = shop.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    holder.address.setVisibility(View.VISIBLE);
                    holder.address.setText(address);
                    holder.addressIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.address.setVisibility(View.GONE);
                    holder.addressIcon.setVisibility(View.GONE);
                }
            } else {
                holder.distance.setVisibility(View.GONE);
                holder.address.setVisibility(View.GONE);
                holder.addressIcon.setVisibility(View.GONE);
            }

            // Hiding the business name also hides addressIcon, overriding the location choice made
            // above.
            if(holder.businessName != null) {
				if (shopModule.getBoolean("banner_show_business_name")) {
                    holder.businessName.setVisibility(View.VISIBLE);
                    holder.businessName.setText(shop.getBusinessName());
                } else {
                    holder.businessName.setVisibility(View.GONE);
                    holder.addressIcon.setVisibility(View.GONE);
                }
			}

			if(holder.discountWordText != null){
				holder.discountWordText.setText(shop.getDiscountValue());
                holder.discountWordText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
			}

            // Starts a new timer and overwrites the holder's timer reference with it.
            initCouponTime(shop, holder);

            // In the my-coupon window the remaining-count text and its icon are hidden; otherwise
            // the text comes from getLastSheet.
            if(holder.couponRemainText != null) {
                if(windowType == WINDOW_MY_COUPON) {
                    holder.couponRemainText.setVisibility(View.GONE);
                    holder.couponLimitIcon.setVisibility(View.GONE);
                }else {
                    holder.couponRemainText.setText(getLastSheet(shop));
                }
            }
            // With a limited coupon, the name is cut to one line, the coupon block is shown and
            // the hours are hidden. Otherwise the name gets two lines and the hours visibility is
            // recomputed with the same rule as above.
            if (shop.hasLimitedCoupon()) {
                holder.shopName.setMaxLines(1);
                holder.couponBlock.setVisibility(View.VISIBLE);
                holder.businessHours.setVisibility(View.GONE);
            } else {
                holder.shopName.setMaxLines(2);
                String openTime = shop.getOpenTime();
                if (!TextUtils.isEmpty(openTime) && shopModule.getBoolean("banner_show_business_hours")) {
                    holder.businessHours.setVisibility(View.VISIBLE);
                } else {
                    holder.businessHours.setVisibility(View.GONE);
                }
                holder.couponBlock.setVisibility(View.GONE);
            }
		}

		// Translation runs after every text is set, so it sees the final cell content.
		new WovnWrapper("CS01").translate(cell);
		return cell;
	}

	/**
	 * The timer runs for the milliseconds left until getCouponTo and ticks once a second. On each
	 * tick getCouponFrom is parsed as a JST yyyyMMddHHmm value. While that start is still in the
	 * future, the shop's own limit text is shown. Once it has passed, TimeUtil.getLimitTimeOut
	 * formats the remaining time. At zero the banner_limit_out literal replaces the text.
	 */
	private void initCouponTime(final Shop shop, final ViewHolder holder) {
		long millis = TimeUtil.getRemainTimeMillis(shop.getCouponTo());
		holder.timer = new CountDownTimer(millis, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (!MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(shop.getCouponFrom()))) {
					holder.limitTimeText.setText(TimeUtil.getLimitTimeOut(millisUntilFinished));
				}else {
					holder.limitTimeText.setText(shop.getLimitTimeText());
				}
			}

			@Override
			public void onFinish() {
				holder.limitTimeText.setText(LiteralManager.getInstance().getStr("banner_limit_out"));
			}
		}.start();
	}

	/**
	 * Looks up each child view once and applies fixed theme colours, so binding only has to set
	 * content. Views missing from the layout stay null and get no colour; a null cell yields a
	 * null holder.
	 */
	private ViewHolder initHolder(View cell){
		if(cell == null)  return null;
		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) cell.findViewById(R.id.img);
		holder.shopName = (TextView) cell.findViewById(R.id.shop_name);
		holder.businessName = (TextView) cell.findViewById(R.id.business_name);
		holder.limitTimeText = (TextView) cell.findViewById(R.id.limit_time);
		holder.couponRemainText = (TextView) cell.findViewById(R.id.coupon_limit);
		holder.discountWordText = (TextView) cell.findViewById(R.id.discount_word);
		holder.address = (TextView) cell.findViewById(R.id.shopAddress);
        holder.businessHours = (TextView) cell.findViewById(R.id.businessHours);
        holder.shopBlock = (LinearLayout) cell.findViewById(R.id.shop_layout);
        holder.couponBlock = (LinearLayout) cell.findViewById(R.id.coupon_layout);
        holder.imgBase = (FrameLayout) cell.findViewById(R.id.img_base);
        holder.cardView = (FrameLayout) cell.findViewById(R.id.cardview);
		holder.distance = (TextView)cell.findViewById(R.id.distance);
		holder.addressIcon = (ImageView)cell.findViewById(R.id.distance_icon);
        holder.couponLimitIcon = (ImageView)cell.findViewById(R.id.coupon_limit_icon);

        if(holder.shopName != null){
			holder.shopName.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
		}
		if(holder.businessName != null){
			holder.businessName.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
		}
		if(holder.businessHours != null){
            holder.businessHours.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }
		if(holder.address != null){
			holder.address.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
		}
		if(holder.discountWordText != null){
			holder.discountWordText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
		}
        if (holder.cardView != null) {
            // The cardview id may be a CardView or a plain FrameLayout, and a CardView needs
            // setCardBackgroundColor to colour its card.
            if (holder.cardView instanceof CardView) {
                CardView cardView = (CardView) holder.cardView;
                cardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            } else {
                holder.cardView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            }
        }
        if(holder.limitTimeText != null) {
            holder.limitTimeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        }
        if(holder.couponRemainText != null) {
            holder.couponRemainText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        }
		if(holder.addressIcon != null) {
            // The place icon is wrapped so it can be tinted with the sub-text colour in SRC_IN
            // mode, which keeps its shape and replaces its colour.
            final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_place_black_18dp));
            DrawableCompat.setTint(drawable, CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            holder.addressIcon.setImageDrawable(drawable);
        }
		return holder;
	}

	private String getLastSheet(Shop shop){
		String text = "";
		return text;
	}


    /**
     * Cached child views of one cell plus the countdown bound to it; any view field is null when
     * the layout lacks that view.
     */
    class ViewHolder {
		ImageView img;
		TextView shopName;
		TextView businessName;
        TextView businessHours;
		TextView distance;
		TextView limitTimeText;
		TextView couponRemainText;
		TextView discountWordText;
		TextView address;
        LinearLayout shopBlock;
        LinearLayout couponBlock;
        FrameLayout imgBase;
        FrameLayout cardView;
		ImageView addressIcon;
		ImageView couponLimitIcon;
		/**
		 * Assigned by initCouponTime and stopped by cancelCouponTime.
		 */
		CountDownTimer timer;
    }

}
