/*
 * Shows one multiple-choice exercise page and records a single answer. The pager adapter calls
 * load first with the word list, word and exercise indices, page position and page total. initData
 * then fills the prompt, an optional image and the option list from that exercise, and initView
 * sets the title. The first tap on an option locks the page, redraws the list to mark the choice
 * and the correct option, reveals tv2 and plays a sound. Tapping the image swaps between iv and
 * iv2, and on the final page a button opens GameUnitListActivity.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.fragment.BaseFragment;
import com.fenvenex.xxyytjxxcd.game.GameUnitListActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseType1Fragment extends BaseFragment {
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    private Word nowword;
    private Word.ExercisesBean exercise;
    private ListViewAdapter listViewAdapter;
    private ArrayList<DataObj> dataObjs;
    /**
     * One-way flag: it is false until the first option tap; after that, getView draws marks and
     * further taps are ignored.
     */
    private boolean if_submitted;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;
    /**
     * Shared by both image views: a 120dp square with a 5dp corner radius, and the launcher icon
     * while loading and on failure.
     */
    ImageOptions imageOptions;
    List<Word> wordArrayList;
    private int _index;
    private int ex_index;
    private int page_index;//当前练习是第几个,用于判断是否为最后一个练习
    private int page_total;//练习总数
    @Override
    protected void initData() {
        if_submitted = false;
        imageOptions= new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
       // Depends on load having run first; before that, nowword is null.
       exercise=nowword.getExercises().get(ex_index);
        // split takes a regex, so ^ is escaped. Only exactly two parts fill tv1 and tv2: A^B sets
        // tv1 to A and tv2 to B, while a question with no ^ leaves both texts as laid out.
        String[] temp=exercise.getQuestion().split("\\^");
        if(temp.length==2){
            exercise.setQuestion_en(temp[0]);
            exercise.setQuestion_zh(temp[1]);
            tv1.setText(exercise.getQuestion_en());
            tv2.setText(exercise.getQuestion_zh());
        }
        // The image row appears only for a non-null, non-empty media name, which is appended to
        // the resolved base path.
        if(exercise.getMedia()!=null&&!exercise.getMedia().equals("")){
            iv_ll.setVisibility(View.VISIBLE);
            x.image().bind(iv,MyApplication.url("http://media.example/upload/exercise/mp3/")+exercise.getMedia(),imageOptions,null);
        }
        // Options are newline-separated, and the answer is a zero-based option index. With items
        // a, b, c and answer 1, only b gets if_answer true. A non-numeric answer throws
        // NumberFormatException here, and an out-of-range index marks no option.
        String[] items=exercise.getItems().split("\n");
        int right_flag=Integer.parseInt(exercise.getAnswer());
        DataObj object;
        if(items.length>0){
            dataObjs=new ArrayList<>();
            for(int i=0;i<items.length;i++){
                object=new DataObj();

                object.setItem_(items[i]);
                object.setIf_select(false);
                if(i==right_flag){
                    object.setIf_answer(true);
                }else{
                    object.setIf_answer(false);
                }
                dataObjs.add(object);
            }
            listViewAdapter = new ListViewAdapter(getContext(),dataObjs);
            listview.setAdapter(listViewAdapter);

        }
        // On the last page the button to the game list appears. For example, with page_total 8 it
        // shows only when page_index is 7.
        if(page_index==page_total-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
    // The title counts words, not pages: _index 2 in a list of 10 shows 3/10.
    title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    @Override
    protected void setListener() {
        // Tapping iv hides it and binds the same media into iv2 before showing it; tapping iv2
        // hides it and shows iv again.
        iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                x.image().bind(iv2,MyApplication.url("http://media.example/upload/exercise/mp3/")+exercise.getMedia(),imageOptions,null);
                iv2.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
             Intent intent=new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColorTransformEnable(false).keyboardEnable(false).init();
    }
/**
 * Stores what initData and initView read, so it must run before them. For page 5 of 8 with key
 * 2_type1_0, the adapter passes position_index 2, exer_index 0, po 5 and sum 8, and nowword
 * becomes the third word.
 */
public void load(List<Word> wordArrayList1,int position_index,int exer_index,int po,int sum){
    wordArrayList=wordArrayList1;
    _index=position_index;
    ex_index=exer_index;
    nowword=wordArrayList1.get(_index);
    page_index=po;
    page_total=sum;
}
    /**
     * Row holder kept in the view's tag, so recycled rows skip findViewById.
     */
    private class TextViewTag {
        public TextView textView;
        public ImageView imageView;

        public TextViewTag(TextView tv, ImageView iv) {
            this.textView = tv;
            this.imageView = iv;
        }
    }
    /**
     * One option row: if_select becomes true on the submitting tap, and if_answer is fixed when
     * the list is built.
     */
    private class DataObj {
        private String item_;
        private Boolean if_select;
        private Boolean if_answer;

        public String getItem_() {
            return item_;
        }

        public void setItem_(String item_) {
            this.item_ = item_;
        }

        public Boolean getIf_select() {
            return if_select;
        }

        public void setIf_select(Boolean if_select) {
            this.if_select = if_select;
        }

        public Boolean getIf_answer() {
            return if_answer;
        }

        public void setIf_answer(Boolean if_answer) {
            this.if_answer = if_answer;
        }

    }
    private class ListViewAdapter extends SimpleBaseAdapter {
        public ListViewAdapter(Context context, List<DataObj> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextViewTag textViewTag = null;
            // Rows are inflated with no parent on first use; reused rows fetch the holder back
            // from the tag.
            if(view==null){
                view = layoutInflater.inflate(R.layout.word_option_item, null);
                TextView tv=(TextView)view.findViewById(R.id.tv);
                ImageView img=(ImageView)view.findViewById(R.id.img);
                textViewTag = new TextViewTag(tv,img);
                view.setTag(textViewTag);
            }else{
                textViewTag = (TextViewTag)view.getTag();
            }
            final DataObj dataObj = (DataObj) datas.get(position);
            textViewTag.textView.setText(dataObj.getItem_());
            // After submission, a selected row shows correct or error, and the unselected correct
            // row also shows correct, so the answer is revealed. With answer 1 and a tap on row 0,
            // row 0 shows error, row 1 shows correct, and row 2 stays invisible but keeps its
            // space.
            if(if_submitted){
                if(dataObj.getIf_select()) {
                    if(dataObj.getIf_answer()){
                        textViewTag.imageView.setImageResource(R.mipmap.correct);
                    }else{
                        textViewTag.imageView.setImageResource(R.mipmap.error);
                    }

                    textViewTag.imageView.setVisibility(View.VISIBLE);
                }else{
                    if(dataObj.getIf_answer()) {
                        textViewTag.imageView.setImageResource(R.mipmap.correct);
                        textViewTag.imageView.setVisibility(View.VISIBLE);
                    }else {
                        textViewTag.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            textViewTag.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap counts: it marks the option, sets the flag, redraws every
                    // row through notifyDataSetChanged, shows tv2 and plays the right or error
                    // audio.
                    if(!if_submitted) {
                        dataObj.setIf_select(true);
                        if_submitted=true;
                        listViewAdapter.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);
                        if(dataObj.getIf_answer()){
                            playRightAudio();
                        }else{
                            playErrorAudio();
                        }

                    }
                }
            });

            return view;
        }

    }
}
