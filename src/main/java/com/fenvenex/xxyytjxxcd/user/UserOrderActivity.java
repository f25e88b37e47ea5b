/*
 * Shows the user's orders. initData binds an adapter to the shared orderList and sends a single
 * asynchronous request, choosing the endpoint by whether the global user is an old user. The
 * main-thread orderHandler turns either reply shape into UserOrder objects, appends them, and
 * refreshes the screen, so OrderAdapter only ever formats UserOrder fields. The ListView is
 * visible only when at least one order arrived; otherwise empty_tv takes its place.
 */
package com.fenvenex.xxyytjxxcd.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 * 新用户: new_myorder → 120, msg.obj 为 JSONArray, 每个元素是一行订单数组:
 *   [0 out_trade_no, 1 书名, 2 金额(分), 3 支付方式("wx"/"ali"), 4 时间, 5 状态("1" 已支付, 其它 未支付)]
 * 旧用户: myorder(user_id) → 18 List<UserOrder>, -18 无订单
 */
@ContentView(R.layout.activity_user_order)
public class UserOrderActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.listview)
    ListView listview;

    @ViewInject(R.id.empty_tv)
    TextView empty_tv;

    /**
     * Owned by this activity and shared by reference with OrderAdapter. The handler only appends
     * to it, so a second reply would add rows rather than replace them, and every change must be
     * followed by showOrders so the adapter redraws.
     */
    private final List<UserOrder> orderList = new ArrayList<>();
    private OrderAdapter orderAdapter;

    /**
     * Bound to the main looper so list changes and view updates run on the UI thread wherever the
     * request completes. Every non-null message, including unknown codes, ends in showOrders.
     */
    Handler orderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 120:
                    JSONArray array = (JSONArray) msg.obj;
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray row = array.optJSONArray(i);
                            // A row that is not itself a JSON array is skipped. Missing positions
                            // fall back to defaults, so a three-element row still yields an order
                            // with empty pay type, time and status.
                            if (row == null) {
                                continue;
                            }
                            UserOrder order = new UserOrder();
                            order.setOut_trade_no(row.optString(0, ""));
                            order.setBook_name(row.optString(1, ""));
                            // Defaults to "0" rather than empty so a missing amount parses cleanly
                            // in the adapter and shows ￥0.00.
                            order.setTotal_fee(row.optString(2, "0"));
                            order.setPay_type(row.optString(3, ""));
                            order.setTime(row.optString(4, ""));
                            order.setStatus(row.optString(5, ""));
                            orderList.add(order);
                        }
                    }
                    break;
                case 18:
                    // The old-user reply already carries UserOrder objects, so they are appended
                    // as they are without any field mapping.
                    List<UserOrder> orders = (List<UserOrder>) msg.obj;
                    if (orders != null) {
                        orderList.addAll(orders);
                    }
                    break;
                // Other codes leave the list untouched but still reach showOrders, which switches
                // to the empty view if nothing had been added.
                default: //-18 等: 无订单
                    break;
            }
            showOrders();
        }
    };

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter must exist before the request goes out, because the handler's showOrders
        // calls notifyDataSetChanged on it.
        orderAdapter = new OrderAdapter(this, orderList);
        listview.setAdapter(orderAdapter);
        // New users call new_myorder with no argument; old users are looked up by the user id
        // stored through SharedUtils.
        if (!MyApplication.m_User.m_olduser) {
            AsyncHttpPost.getInstance(orderHandler).new_myorder();
        } else {
            AsyncHttpPost.getInstance(orderHandler).myorder(SharedUtils.getUserId(this));
        }
    }

    /**
     * Notifies the adapter first, then toggles visibility: an empty orderList hides the ListView
     * and shows empty_tv, anything else does the reverse.
     */
    private void showOrders() {
        orderAdapter.notifyDataSetChanged();
        if (orderList.isEmpty()) {
            listview.setVisibility(View.GONE);
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Caches a row's four TextViews in the row's tag so a recycled row needs no findViewById
     * calls.
     */
    public static class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }

    public class OrderAdapter extends SimpleBaseAdapter<UserOrder> {

        public OrderAdapter(Context context, List<UserOrder> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged only when no recycled view is passed in; otherwise
            // the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.user_order_item, parent, false);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserOrder order = datas.get(position);
            holder.tv1.setText(order.getBook_name());
            // The amount is in fen, parsed as an int and divided by 100.0: "1990" gives ￥19.90. A
            // null or non-numeric value throws NumberFormatException, which is logged and leaves
            // fee at 0, so the row shows ￥0.00.
            int fee = 0;
            try {
                fee = Integer.parseInt(order.getTotal_fee());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.tv2.setText(String.format(Locale.getDefault(), "￥%.2f", fee / 100.0));
            holder.tv3.setText("订单号：" + order.getOut_trade_no());
            // wx and ali map to their Chinese labels, null becomes empty, and any other code is
            // shown unchanged.
            String payType = order.getPay_type();
            if ("wx".equals(payType)) {
                payType = "微信支付";
            } else if ("ali".equals(payType)) {
                payType = "支付宝支付";
            } else if (payType == null) {
                payType = "";
            }
            String time = order.getTime() == null ? "" : order.getTime();
            // Only status "1" counts as paid; null, empty or any other value shows as unpaid. Pay
            // label, time and status are separated by two spaces each.
            holder.tv4.setText(payType + "  " + time + "  " + ("1".equals(order.getStatus()) ? "已支付" : "未支付"));
            return convertView;
        }
    }
}
