/*
 * Shows the join details of one product or one promotion event, chosen by the isProduct argument.
 * onCreate reads the item id, poolId, type and flags from the arguments, or from the bundle saved
 * under "args", and starts the detail request right away. onCreateView inflates one of two layouts
 * and initView binds its widgets and sets their first visibility. onReqFinish then fills those
 * widgets, so it needs initView to have bound them first. The join_top button submits a join
 * request for the store and poolId, and the join button switches the hosting TabHost to its second
 * tab.
 */
package com.veltavel.flyelephant.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.ProductDeatil;
import com.veltavel.flyelephant.model.PromotionDeatil;
import com.veltavel.flyelephant.model.SpecItem;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加盟|加盟详细||商品
 */
public class JoinDeatilProductFragment extends Fragment implements HttpReqFinishInterface, View.OnClickListener {
    private FEHttpRequest httpRequest;
    private Button mJoinBtn;
    /**
     * Id of the product or promotion to load, taken from the "id" argument and sent with the
     * detail request.
     */
    private int pId;
    private int storeId;
    private TextView mProductName, mProductCode, mProductType, mActionOverrview;
    private WebView mActionDeatil;
    private TableLayout mTab;
    private ScrollView scrollView;
    private Button joinTopBtn;

    /**
     * Picks both the layout and the request. The product-only TextViews stay null in event mode,
     * and the event-only ones stay null in product mode.
     */
    private boolean isProduct;
    private ImageView posterUrlImage;

    private TextView couponFeeText, primeFeeText, qtyAverageText, ticketEndTimeText;
    private TextView deliverText, eventSumText, masterNameText, briefText;
    private TextView eventStartTime, eventEndTime;
    public TextView joinStartTimeTx, joinEndTimeTx, joinStateTx;
    private TextView storeNameTx, isNeedCheckTx, priceZoneTx, joinDiscountTx, joinMarkTx;

    private View old_p, joinView, myJoinView;
    /**
     * Stays 0 unless type is 2. It is sent with the detail request in both modes.
     */
    private int joinId = 0;
    /**
     * When 2, joinId is read from the arguments and the join view is shown. Without the sale flag
     * it also shows myJoinView in place of the join_top button.
     */
    private int type;

    /**
     * When false, the join button is hidden in initView and the join_top button is hidden after
     * every reply.
     */
    private boolean isSaleMarket;

    private DemoToast toast;

    private TextView e_coupon_end_time_title;

    /**
     * Sent only with the join submissions in onClick, never with the detail load.
     */
    private int poolId;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        toast = new DemoToast(getActivity());
        Bundle args;
        if (savedState != null) {
            args = savedState.getBundle("args");
        } else {
            args = getArguments();
        }
        pId = args.getInt("id");
        poolId = args.getInt("poolId");

        storeId = BaseActivity.getStoreIdStatic(getActivity());

        isProduct = args.getBoolean("isProduct");
        isSaleMarket = args.getBoolean("isSaleMarket");
        type = args.getInt("type");
        if (type == 2) {
            joinId = args.getInt("joinId");
        }
        httpRequest = new FEHttpRequest();
        load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the original arguments under "args", the key onCreate reads back.
        outState.putBundle("args", getArguments());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        if (isProduct) {
            v = inflater.inflate(R.layout.join_deatil_product_fragment, container, false);
        } else {
            v = inflater.inflate(R.layout.join_deatil_event_fragment, container, false);
        }
        initView(v);
        setListener(v);
        return v;
    }

    /**
     * Empty: the click listeners are set in initView.
     */
    private void setListener(View v) {
    }

    private void initView(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo(0, 0);
        posterUrlImage = (ImageView) v.findViewById(R.id.post_url);
        joinView = v.findViewById(R.id.join_view);
        storeNameTx = (TextView) v.findViewById(R.id.store_name);
        isNeedCheckTx = (TextView) v.findViewById(R.id.is_need_check);
        priceZoneTx = (TextView) v.findViewById(R.id.price_zone);
        if (isProduct) {
            priceZoneTx.setVisibility(View.VISIBLE);
        } else {
            priceZoneTx.setVisibility(View.GONE);
        }
        joinStartTimeTx = (TextView) v.findViewById(R.id.join_start_time);
        joinEndTimeTx = (TextView) v.findViewById(R.id.join_end_time);
        joinStateTx = (TextView) v.findViewById(R.id.join_status);
        joinDiscountTx = (TextView) v.findViewById(R.id.join_discount);
        joinMarkTx = (TextView) v.findViewById(R.id.join_mark);

        joinTopBtn = (Button) v.findViewById(R.id.join_top);
        joinTopBtn.setOnClickListener(this);

        myJoinView = v.findViewById(R.id.my_join_view);

        // Example: isSaleMarket false and type 2 makes joinView visible, hides joinTopBtn and
        // shows myJoinView. isSaleMarket true and type 2 shows joinView but keeps myJoinView gone.
        // isSaleMarket false and type 1 hides both.
        if (isSaleMarket || type == 2) {
            joinView.setVisibility(View.VISIBLE);
        } else {
            joinView.setVisibility(View.GONE);
        }

        if (type == 2 && !isSaleMarket) {
            joinTopBtn.setVisibility(View.GONE);
            myJoinView.setVisibility(View.VISIBLE);
        } else {
            myJoinView.setVisibility(View.GONE);
        }
        if (!isProduct) {
            masterNameText = (TextView) v.findViewById(R.id.event_master_name);
            briefText = (TextView) v.findViewById(R.id.event_breif);

            primeFeeText = (TextView) v.findViewById(R.id.new_price);
            couponFeeText = (TextView) v.findViewById(R.id.old_price);
            old_p = v.findViewById(R.id.old_p);
            qtyAverageText = (TextView) v.findViewById(R.id.people_limit);
            ticketEndTimeText = (TextView) v.findViewById(R.id.e_coupon_end_time);
            e_coupon_end_time_title = (TextView) v.findViewById(R.id.e_coupon_end_time_title);
            deliverText = (TextView) v.findViewById(R.id.delivery_type);

            eventSumText = (TextView) v.findViewById(R.id.event_limit);
            eventStartTime = (TextView) v.findViewById(R.id.event_start_time);
            eventEndTime = (TextView) v.findViewById(R.id.event_end_time);
        } else {
            mProductName = (TextView) v.findViewById(R.id.product_name_join);
            mProductCode = (TextView) v.findViewById(R.id.product_code);
            mProductType = (TextView) v.findViewById(R.id.product_type);
            mActionOverrview = (TextView) v.findViewById(R.id.product_overview);
        }
        // Present in both layouts. JavaScript is turned on before the detail HTML URL is loaded in
        // onReqFinish.
        mActionDeatil = (WebView) v.findViewById(R.id.product_info);
        mActionDeatil.getSettings().setJavaScriptEnabled(true);
        mActionDeatil.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 加载用户点击的链接
                view.loadUrl(url);
                return false;
            }
        });

        // Receives one row per spec item from addTableRow.
        mTab = (TableLayout) v.findViewById(R.id.table_layout);

        // Hidden unless the item is on sale. When visible, a click moves to the join tab.
        mJoinBtn = (Button) v.findViewById(R.id.join);
        mJoinBtn.setOnClickListener(this);

        // 只有在商品上架状态才显示加盟商品按钮
        if (!isSaleMarket) {
            mJoinBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Both requests send pId, storeId and joinId and report back to this fragment's onReqFinish.
     */
    private void load() {
        if (isProduct) {
            httpRequest.requestGetProductDetail(getActivity(), this, pId, storeId, joinId);
        } else {
            httpRequest.requestgetPromotionDeatil(getActivity(), this, pId, storeId, joinId);
        }
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (obj != null) {
                if (obj instanceof ProductDeatil) {
                    ProductDeatil pd = (ProductDeatil) obj;
                    mProductName.setText(pd.productItem.productName);
                    mProductCode.setText(pd.productItem.productCode);
                    mProductType.setText(pd.productItem.type);
                    mActionOverrview.setText(pd.productItem.brief);
                    mActionDeatil.loadUrl(pd.productItem.htmlUrl);

                    // The join_top button shows only when isCanJoin is 1 and isJoin is 0. The
                    // check after the branches still hides it when the item is not on sale.
                    if (pd.productItem.isCanJoin == 1 && pd.productItem.isJoin == 0) {
                        joinTopBtn.setVisibility(View.VISIBLE);
                    } else {
                        joinTopBtn.setVisibility(View.GONE);
                    }

                    storeNameTx.setText(pd.productItem.storeName);
                    // Shows the yse string when isNeedCheck is 1, and the no string for any other
                    // value.
                    isNeedCheckTx.setText(pd.productItem.isNeedCheck == 1 ? R.string.yse : R.string.no);
                    priceZoneTx.setText(pd.productItem.priceZone);
                    joinDiscountTx.setText(pd.productItem.joinDiscount);
                    joinMarkTx.setText(pd.productItem.joinMark);

                    joinStartTimeTx.setText(pd.productItem.joinStartTime);
                    joinEndTimeTx.setText(pd.productItem.joinEndTime);
                    setJoinSateTx(pd.productItem.joinState);

                    ImageLoader.getInstance().displayImage(pd.productItem.productUrl, posterUrlImage);
                    SpecItem item;
                    // Spec rows are appended to whatever mTab already holds, in list order.
                    int size = pd.productItem.specItems.size();
                    for (int i = 0; i < size; i++) {
                        item = pd.productItem.specItems.get(i);
                        addTableRow(item, i);
                    }
                } else if (obj instanceof PromotionDeatil) {
                    PromotionDeatil pd = (PromotionDeatil) obj;
                    ImageLoader.getInstance().displayImage(pd.promotionItem.posterUrl, posterUrlImage);

                    // Fees are divided by 100. For example, a couponFee of 1990 shows as "19.9"
                    // and 2000 shows as "20.0".
                    couponFeeText.setText(String.valueOf(pd.promotionItem.couponFee / 100.0f));
                    // When the two fees are equal, the old-price row old_p is hidden. Otherwise it
                    // is shown with primeFee divided by 100.
                    if (pd.promotionItem.couponFee == pd.promotionItem.primeFee) {
                        old_p.setVisibility(View.GONE);
                    } else {
                        old_p.setVisibility(View.VISIBLE);
                        primeFeeText.setText(String.valueOf(pd.promotionItem.primeFee / 100.0f));
                    }
                    // A qtyAverage of 0 is shown as the no-limit text rather than the number.
                    if (pd.promotionItem.qtyAverage != 0) {
                        qtyAverageText.setText(String.valueOf(pd.promotionItem.qtyAverage));
                    } else {
                        qtyAverageText.setText("无限制");
                    }
                    // A null or empty ticketEndTime marks the item as not an electronic coupon and
                    // relabels the title. The title keeps its layout text only when a time is
                    // present.
                    if (TextUtils.isEmpty(pd.promotionItem.ticketEndTime)) {
                        ticketEndTimeText.setText("非电子券");
                        e_coupon_end_time_title.setText("是否电子券：");
                    } else {
                        ticketEndTimeText.setText(pd.promotionItem.ticketEndTime);
                    }

                    deliverText.setText(pd.promotionItem.deliver);
                    // As with qtyAverage, an eventSum of 0 shows the no-limit text.
                    if (pd.promotionItem.eventSum != 0) {
                        eventSumText.setText(String.valueOf(pd.promotionItem.eventSum));
                    } else {
                        eventSumText.setText("无限制");
                    }
                    masterNameText.setText(pd.promotionItem.masterName);
                    briefText.setText(pd.promotionItem.masterSlogans);
                    mActionDeatil.loadUrl(pd.promotionItem.htmlUrl);

                    eventStartTime.setText(pd.promotionItem.startTime);
                    eventEndTime.setText(pd.promotionItem.endTime);

                    if (pd.promotionItem.isCanJoin == 1 && pd.promotionItem.isJoin == 0) {
                        joinTopBtn.setVisibility(View.VISIBLE);
                    } else {
                        joinTopBtn.setVisibility(View.GONE);
                    }
                    joinStartTimeTx.setText(pd.promotionItem.joinStartTime);
                    joinEndTimeTx.setText(pd.promotionItem.joinEndTime);
                    setJoinSateTx(pd.promotionItem.joinState);

                    storeNameTx.setText(pd.promotionItem.storeName);
                    isNeedCheckTx.setText(pd.promotionItem.isNeedCheck == 1 ? R.string.yse : R.string.no);
                    priceZoneTx.setText(pd.promotionItem.priceZone);
                    joinDiscountTx.setText(pd.promotionItem.joinDiscount);
                    joinMarkTx.setText(pd.promotionItem.joinMark);

                    SpecItem item;
                    int size = pd.promotionItem.specItems.size();
                    for (int i = 0; i < size; i++) {
                        item = pd.promotionItem.specItems.get(i);
                        addTableRow(item, i);
                    }
                }

            }
        }
        // Runs for every reply, so the join_top button stays hidden outside sale mode even when
        // the reply would show it.
        if (!isSaleMarket) {
            joinTopBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Maps state 1 to joined, 2 to rejected and 3 to awaiting approval. Any other value leaves the
     * label's existing text unchanged.
     */
    private void setJoinSateTx(int state) {
        switch (state) {
        case 1:
            joinStateTx.setText("加盟成功");
            break;
        case 2:
            joinStateTx.setText("加盟被拒");
            break;
        case 3:
            joinStateTx.setText("待审批");
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing once the fragment has no activity. Rows alternate backgrounds by index: i=0 is
     * white, i=1 is other_activity_bg, i=2 is white again. The price is shown with two decimals,
     * so 1990 becomes "19.90".
     */
    private void addTableRow(SpecItem item, int i) {
        if (getActivity() != null) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.table_row, null);
            if (i % 2 == 0) {
                row.setBackgroundResource(android.R.color.white);
            } else {
                row.setBackgroundResource(R.color.other_activity_bg);
            }
            TextView specTextView = (TextView) row.findViewById(R.id.sku_name);
            TextView priceTextView = (TextView) row.findViewById(R.id.price);
            TextView storckNumView = (TextView) row.findViewById(R.id.stock_num);
            specTextView.setText(item.sku_Name);
            priceTextView.setText(String.format("%.2f", item.price / 100.0f));
            storckNumView.setText(String.valueOf(item.stockNum));
            mTab.addView(row);
        }
    }

    /**
     * A null result counts as a network failure before errCode is checked. On success the hosting
     * activity is finished. A reply after the fragment has left its activity shows nothing.
     */
    private void showJoinInfo(Object obj, FEError error) {
        if (getActivity() == null) {
            return;
        }
        if (obj == null) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * For join_top, a stored user id of -2 shows only the DemoToast and sends nothing. Otherwise
     * it submits a product or promotion join.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.join_top:
            // 商品重新加盟
            if (-2 == BaseActivity.getUserIdStatic(getActivity())) {
                toast.show();
                return;
            }
            // Both submissions send the current store id and poolId. Each routes its result to
            // showJoinInfo, not to this fragment's detail handler.
            if (isProduct) {
                httpRequest.requestSubmitProductJoin(getActivity(), new HttpReqFinishInterface() {

                    @Override
                    public void onReqFinish(Object obj, FEError error) {
                        showJoinInfo(obj, error);
                    }

                }, BaseActivity.getStoreIdStatic(getActivity()), poolId);
            } else {
                // 活动重新加盟
                httpRequest.requestSubmitPromotionJoin(getActivity(), new HttpReqFinishInterface() {

                    @Override
                    public void onReqFinish(Object obj, FEError error) {
                        showJoinInfo(obj, error);
                    }

                }, BaseActivity.getStoreIdStatic(getActivity()), poolId);
            }
            break;
        // Needs the hosting activity to contain a TabHost with the android tabhost id.
        case R.id.join:
            // 加盟详情 is the second tab of the detail screen.
            ((TabHost) getActivity().findViewById(android.R.id.tabhost)).setCurrentTab(1);
            break;
        default:
            break;
        }
    }
}
