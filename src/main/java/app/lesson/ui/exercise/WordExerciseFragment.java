/*
 * Shows one multiple-choice word exercise: load stores the word list, the word's position, the
 * exercise's position and the exercise's place in a sequence, and it must run before initView and
 * initData, which read those values. initData splits the exercise content into a word and a
 * meaning, builds one WordOption per line of the options text, and hands them to OptionAdapter.
 * The if_submitted flag is shared between the fragment and every row's click listener, so the
 * first tapped option locks the whole list, marks the rows, reveals the meaning and plays a sound.
 */
package app.lesson.ui.exercise;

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

import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.game.GameUnitListActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.lesson.ui.base.BaseFragment;
import app.lesson.ui.adapter.BaseAdapter;
import app.widget.statusbar.ImmersionBar;

@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.iv2)
    public ImageView iv2;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    /**
     * Position of nowword in wordArrayList, also shown one-based in the title.
     */
    private int _index;
    private int ex_index;
    public List<Word> wordArrayList;
    private ArrayList<WordOption> dataObjs;

    private Word  nowword;
    private Word.WordExercise exercise;
    private OptionAdapter listViewAdpater;
    public ImageOptions imageOptions;
    /**
     * Set once by the first option tap and checked by every row, so only one answer per exercise
     * counts.
     */
    private boolean if_submitted;
    /**
     * Position of this exercise in its sequence; compared with summ to detect the last one.
     */
    private int poos;
    private int summ;

    public WordExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public void initView() {
        // With _index 0 and five words the title ends in "1/5", because the position is shown
        // one-based.
        title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    /**
     * Only stores state; nothing is drawn until initView and initData run. The parameter i must be
     * a valid index of wordArrayList, since get(i) is called here.
     */
    public void load(List<Word> wordArrayList, int i,int ex_index,int poos, int summ) {
        this.wordArrayList = wordArrayList;
        this._index=i;
        this.ex_index=ex_index;
        this.nowword=wordArrayList.get(i);
        this.poos=poos;
        this.summ=summ;

    }

    @Override
    public void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        exercise = nowword.getExercises().get(ex_index);
        // content is stored as "word^meaning"
        String[] mes = exercise.getContent().split("\\^");
        if(mes.length==2){
            exercise.setWord(mes[0]);
            exercise.setMeaning(mes[1]);
            tv1.setText(exercise.getWord());
            tv2.setText(exercise.getMeaning());
        }

        // The image row is only made visible when the exercise has a non-empty image name.
        if(exercise.getImage() != null && !exercise.getImage().equals("")) {
            iv_ll.setVisibility(View.VISIBLE);
            x.image().bind(iv,"http://media.lessons.example/upload/exercise/mp3/"+ exercise.getImage(), imageOptions,null);
        }
        // one option per line; the answer index marks the correct line
        String[] options = exercise.getOptions().split("\n");
        // A non-numeric answer index makes parseInt throw; an index outside the option range
        // leaves every option marked as wrong.
        int answerindex = Integer.parseInt(exercise.getAnswerIndex());
        if(options.length > 0) {
            dataObjs = new ArrayList<>();
            for(int i=0;i<options.length;i++){
                WordOption wo = new WordOption();
                wo.setText(options[i]);
                wo.setAnswered(false);
                // Each option gets answered and correct set explicitly, so the Boolean getters
                // never return null when getView unboxes them.
                if(i == answerindex){
                    wo.setCorrect(true);
                }else{
                    wo.setCorrect(false);
                }
                dataObjs.add(wo);
            }
           listViewAdpater = new OptionAdapter(getContext(), dataObjs);
            listview.setAdapter(listViewAdpater);
        }
        // With summ 4, the panel appears only when poos is 3, the last exercise in the sequence.
        if(poos ==summ -1){
            yx_rl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.init();
    }

    @Override
    public void setListener() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either image hides it and shows the other, so the picture toggles
                // between iv and iv2; iv2 is loaded on each tap with the same options.
                v.setVisibility(View.GONE);
                x.image().bind(iv2, "http://media.lessons.example/upload/exercise/mp3/" + exercise.getImage(), imageOptions,null);
                iv2.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();
            }
        });
    }
    /**
     * Row model for one option line; answered marks the option the user tapped and correct marks
     * the one matching the answer index.
     */
    public class WordOption{
        public Boolean answered;
        public String text;
        public Boolean correct;

        public void setText(String s) {
            text = s;
        }

        public Boolean isAnswered() {
            return answered;
        }

        public Boolean isCorrect() {
            return correct;
        }

        public void setAnswered(Boolean bool) {
            answered = bool;
        }

        public String getText() {
            return text;
        }


        public void setCorrect(Boolean bool) {
            correct=bool;
        }
    }



    /**
     * Draws the option rows and installs the tap handler that submits the answer.
     */
    public class OptionAdapter extends BaseAdapter {
        public OptionAdapter(Context mContext, List<WordOption> list) {
            super(mContext, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            WordViewHolder li;
            // New rows are inflated once and cache their views in a WordViewHolder tag; recycled
            // rows reuse the tagged holder.
            if(view == null){
                view = inflater.inflate(R.layout.word_option_item, null);
                TextView text = (TextView)view.findViewById(R.id.tv);
                ImageView image = (ImageView)view.findViewById(R.id.img);
                li = new WordViewHolder(text, image);
                view.setTag(li);
            }else{
                li = (WordViewHolder)view.getTag();
            }
            final WordOption option = (WordOption)list.get(position);
            li.text.setText(option.getText());
            // After submission a tapped wrong option shows the error icon, the correct option
            // shows the correct icon whether tapped or not, and the other rows hide their icon.
            // Before submission the icon is left as it is.
            if(if_submitted) {
                if (option.isAnswered()) {
                    if (!option.isCorrect()) {
                        li.image.setImageResource(R.mipmap.error);
                    } else {
                        li.image.setImageResource(R.mipmap.correct);
                    }
                    li.image.setVisibility(View.VISIBLE);
                } else {
                    if (!option.isCorrect()) {
                        li.image.setVisibility(View.INVISIBLE);
                    } else {
                        li.image.setImageResource(R.mipmap.correct);
                        li.image.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The listener captures this row's option, so a recycled view always answers for the
            // option it currently shows.
            li.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!if_submitted) {
                        option.setAnswered(true);
                        if_submitted = true;
                        // Redrawing every row is needed so that the correct option is marked even
                        // when a different row was tapped.
                        listViewAdpater.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);
                        if(option.isCorrect()){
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
    /**
     * Holds a row's text and icon views, so getView does not look them up again on recycled rows.
     */
    public class WordViewHolder{
        public TextView text;
        public ImageView image;
        public WordViewHolder(TextView mText, ImageView mImage) {
            text = mText;
            image = mImage;
        }
    }

}
