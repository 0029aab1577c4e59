/*
 * Fills a list of recharge products, one row per ProductModel, each with a title, a description, a
 * promotion badge and a selected or unselected background. The title comes from the product name,
 * then the display price, then an amount parsed by the helpers. The description comes from the
 * remark, then the product description, then a parsed present amount. The helpers turn amount
 * strings into fen and then into whole units, and the currency falls back to
 * CallUtils.getCurrencyCode when a product has none.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.model.ProductModel;

import app.call.CallUtils;

import java.util.ArrayList;

/**
 * 自适应 余额充值界面 的 商品购买数据源 -- 语音选号
 */
public class MerchandiseVoiceAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference; getCount and getView read it as it currently is.
     */
    private ArrayList<ProductModel> mDataList;
    private Context mContext;

    public MerchandiseVoiceAdapter(Context context, ArrayList<ProductModel> dataList) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mContext = context;
    }

    /** 将商品/显示价字段解析为分，兼容元、分及小数元 */
    private int parseAmountFen(String value) {
        // The unit is guessed from the string. A decimal is yuan and is rounded to fen ("9.99"
        // gives 999). A whole number below 100 is yuan ("50" gives 5000). A whole number of 100 or
        // more is already fen ("500" stays 500). Blank or unparseable text gives 0.
        if (PushUtils.isBlank(value)) {
            return 0;
        }
        try {
            if (value.contains(".")) {
                return (int) Math.round(Double.parseDouble(value) * 100);
            }
            int amount = Integer.parseInt(value);
            return amount < 100 ? amount * 100 : amount;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 赠品只用于有“送x”后缀时兜底，金额按整币展示 */
    private int parsePresentAmountYuan(ProductModel model) {
        // Integer division drops the fen part, so 999 fen shows as 9.
        return parseAmountFen(model.getPresent_value()) / 100;
    }

    /** 只有真实商品面额才展示金额，cost 可作为商品面额兜底 */
    private int parseProductAmountYuan(ProductModel model) {
        // A value of zero or less, or one that cannot be parsed, falls back to cost.
        int productAmountFen = parseAmountFen(model.getValue());
        if (productAmountFen <= 0) {
            productAmountFen = parseAmountFen(model.getCost());
        }
        return productAmountFen / 100;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public class ViewHolder {
        private TextView merchandise_name_tv;
        private TextView merchandise_desc_tv;
        private ImageView merchandise_tehui_image;
        private RelativeLayout recharge_item_layout;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; its holder is stored as the
        // tag and reused on later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recharge_list_item_layout, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.recharge_item_layout = (RelativeLayout)convertView.findViewById(R.id.recharge_item_layout);
            holder.merchandise_name_tv = (TextView)convertView.findViewById(R.id.merchandise_name_tv);
            holder.merchandise_desc_tv = (TextView)convertView.findViewById(R.id.merchandise_desc_tv);
            holder.merchandise_tehui_image = (ImageView)convertView.findViewById(R.id.merchandise_tehui_image);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductModel data = mDataList.get(position);

        String currency;
        // A blank product currency uses CallUtils.getCurrencyCode instead.
        if(PushUtils.isBlank(data.getCurrency())){
            currency =CallUtils.getCurrencyCode();
        }else {
            currency = data.getCurrency();
        }
        /**
         * 优先展示商品名称；未返回名称时用显示价，缺失时再用金额字段兜底（金额 + USD/RMB）。
         */
        String productNameText = data.getProduct_name();
        if (PushUtils.isBlank(productNameText)) {
            if (!PushUtils.isBlank(data.getDisplay_price())) {
                try{
                    // A numeric display price is formatted with the currency; text that does not
                    // parse is shown as received.
                    productNameText = CallUtils.formatPrice(mContext,Double.parseDouble(data.getDisplay_price()), currency);
                }catch (NumberFormatException e){
                    productNameText = data.getDisplay_price();
                }
            } else {
                int amountYuan = parseProductAmountYuan(data);
                // If the parsed amount is zero, the title keeps the blank product name.
                if (amountYuan > 0) {
                    // The suffix is the dollar string when the currency is USD in any letter case,
                    // and the RMB string for every other currency.
                    productNameText = amountYuan + ("USD".equalsIgnoreCase(currency)
                            ? mContext.getResources().getString(R.string.dollar)
                            : mContext.getResources().getString(R.string.RMB));
                }
            }
        }
        holder.merchandise_name_tv.setText(productNameText);

        /**
         * 无赠品时 desc 直接回显 remark/product_desc；仅缺字段且存在赠品金额时再兜底拼接。
         */
        String detailText;
        detailText = data.getRemark();
        if (PushUtils.isBlank(detailText)) {
            detailText = data.getProduct_descp();
        }
        if(PushUtils.isBlank(detailText)){
            int presentAmountYuan = parsePresentAmountYuan(data);
            // For example, a present_value of "10" is read as 1000 fen and shown as 送10 followed
            // by the unit and 话费.
            if (presentAmountYuan > 0) {
                detailText = "送"+presentAmountYuan + (("USD".equalsIgnoreCase(currency) ? mContext.getResources().getString(R.string.dollar)
                        : mContext.getResources().getString(R.string.RMB)) + "话费");
            }
        }
        holder.merchandise_desc_tv.setText(detailText);

        // The badge shows only when flag is exactly "1"; null or any other value hides it.
        if("1".equals(data.getFlag())) {
            holder.merchandise_tehui_image.setVisibility(View.VISIBLE);
        }else{
            holder.merchandise_tehui_image.setVisibility(View.GONE);
        }


        //更改item背景
        if (data.isSelected) {
            holder.recharge_item_layout.setBackgroundResource(R.drawable.recharge_middle_item_selected);
        } else {
            holder.recharge_item_layout.setBackgroundResource(R.drawable.recharge_middle_item_unselected);
        }

        return convertView;
    }

}
