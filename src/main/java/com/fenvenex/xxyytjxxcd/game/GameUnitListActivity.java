/*
 * Lists the stored book's units as a grid of game entries. onCreate sends an asynchronous units
 * request using the stored ids. unitsHandler takes the reply, shortens unit names for grades
 * containing 初 and installs GridImgAdapter. Each cell shows the unit name and a lock overlay, and
 * a tap opens either PayDemoActivity or GameLianActivity under the same lock rule.
 * GameLianActivity receives the book id, unit id and unit name as extras.
 */
package com.fenvenex.xxyytjxxcd.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.alipay.PayDemoActivity;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.word.Unit;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_game_unit_list)
public class GameUnitListActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;


    /**
     * Handles the units reply; only what 2 is used, and it carries a list of Unit. Nothing is
     * shown when the list is empty or no book is stored. Otherwise names are shortened first if
     * the stored book's grade contains 初, and all other grades show the names as received.
     */
    Handler unitsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 2) {
                    ArrayList<Unit> units = (ArrayList<Unit>) msg.obj;
                    if (units.size() > 0 && !SharedUtils.getBook(GameUnitListActivity.this).equals("")) {
                        if (JSON.parseObject(SharedUtils.getBook(GameUnitListActivity.this), Book.class).getGrade().contains("初")) {
                            for (int i = 0; i < units.size(); i++) {
                                Unit unit = units.get(i);
                                // Each cut keeps a fixed length; a shorter name is kept whole. For
                                // example, "Module 10 Food" becomes "Module 10" (9 characters),
                                // "Module 1" stays "Module 1" and "Unit 12 Food" becomes "Unit 12"
                                // (7 characters).
                                if (unit.getName().indexOf("Starter") >= 0 && unit.getName().indexOf("Module") >= 0) {
                                    unit.setName(unit.getName().substring(0, Math.min(17, unit.getName().length())));
                                } else if (unit.getName().indexOf("Starter") >= 0 && (unit.getName().indexOf("unit") >= 0 || unit.getName().indexOf("Unit") >= 0)) {
                                    unit.setName(unit.getName().substring(0, Math.min(15, unit.getName().length())));
                                } else if (unit.getName().indexOf("Revision") >= 0) {
                                    unit.setName(unit.getName());
                                } else if (unit.getName().indexOf("Module") >= 0) {
                                    unit.setName(unit.getName().substring(0, Math.min(9, unit.getName().length())));
                                } else if (unit.getName().indexOf("Unit") >= 0 && unit.getName().length() >= 7) {
                                    unit.setName(unit.getName().substring(0, 7));
                                }

                            }

                            GridImgAdapter gridImgAdapter = new GridImgAdapter(GameUnitListActivity.this.getBaseContext(), units);
                            gridView.setAdapter(gridImgAdapter);
                        } else {
                            GridImgAdapter gridImgAdapter = new GridImgAdapter(GameUnitListActivity.this.getBaseContext(), units);
                            gridView.setAdapter(gridImgAdapter);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reference taken once when the activity is constructed; its m_checkstatus is read on every
     * bind and every tap.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title_tv.setText("游戏");
        AsyncHttpPost asyncHttpPost = AsyncHttpPost.getInstance(unitsHandler);
        // The grid fills only when unitsHandler receives the reply to this asynchronous request.
        asyncHttpPost.units(SharedUtils.getUnid(GameUnitListActivity.this), SharedUtils.getUserId(GameUnitListActivity.this), SharedUtils.getBookId(getBaseContext()));
    }

    @Override
    protected void initView() {
        super.initView();


    }

    @Override
    protected void initImmersionBar() {
        // 设置状态栏
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        left_ll.setOnClickListener(v -> finish());
    }

    /**
     * View holder for a unit cell: the Lesson label, the number or name text and the lock overlay.
     */
    public class TextViewTag {
        protected TextView textView;
        protected TextView subTextView;
        protected LinearLayout linearLayout;

        public TextViewTag(TextView tv, TextView tv2, LinearLayout ll) {
            this.textView = tv;
            this.subTextView = tv2;
            this.linearLayout = ll;
        }
    }

    private class GridImgAdapter extends SimpleBaseAdapter {


        public GridImgAdapter(Context context, ArrayList<Unit> datas) {
            super(context, datas);

        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag tag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.game_unit_grid_item, null);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                tag = new TextViewTag(tv, tv2, ll);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }

            Unit unit = (Unit) datas.get(position);

            // A name containing Lesson is split on spaces and its second word goes under a Lesson
            // label, so "Lesson 3" shows Lesson above 3. Other names are shown whole and the label
            // is hidden.
            if (unit.getName().contains("Lesson")) {
                tag.textView.setVisibility(View.VISIBLE);
                tag.textView.setText("Lesson");
                String[] name_parts = unit.getName().split(" ");
                tag.subTextView.setText(name_parts[1]);
            } else {
                tag.textView.setVisibility(View.GONE);
                tag.subTextView.setText(unit.getName());
            }

            // A cell is locked when the stored book status isn't "1", it isn't the first unit and
            // the user's m_checkstatus is false, so the first unit is never locked.
            if (!SharedUtils.getBookStatus(GameUnitListActivity.this).equals("1")) {
                if (position > 0 && !myuser.m_checkstatus) {
                    tag.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    tag.linearLayout.setVisibility(View.GONE);
                }
            } else {
                tag.linearLayout.setVisibility(View.GONE);
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same condition as the overlay, so a locked cell opens
                    // PayDemoActivity and an open cell starts the game.
                    if (!SharedUtils.getBookStatus(GameUnitListActivity.this).equals("1")) {
                        if (position > 0 && !myuser.m_checkstatus) {
                            Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), GameLianActivity.class);
                            // These are the three extras GameLianActivity reads; unit_name is the
                            // possibly shortened name.
                            intent.putExtra("book_id", ((Unit) datas.get(position)).getBook_id());
                            intent.putExtra("unit_id", ((Unit) datas.get(position)).getId());
                            intent.putExtra("unit_name", ((Unit) datas.get(position)).getName());
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getApplicationContext(), GameLianActivity.class);
                        intent.putExtra("book_id", ((Unit) datas.get(position)).getBook_id());
                        intent.putExtra("unit_id", ((Unit) datas.get(position)).getId());
                        intent.putExtra("unit_name", ((Unit) datas.get(position)).getName());
                        startActivity(intent);
                    }

                }
            });

            return convertView;
        }


    }

}
