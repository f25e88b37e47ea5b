/*
 * Builds a pager of exercises from the word list held as JSON in DataSave.word_info, with one page
 * per exercise across all words. initData parses the list, and initFragmentData walks it, creating
 * a fragment for types 1 to 6 and recording a key per exercise in positionlist. For each page
 * position, the adapter's getItem reads the key, calls the fragment's load with the word index,
 * exercise index, position and total, then returns it. Keys and fragments are built once, before
 * the adapter is set, and both lists are read by position.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.view.CustomViewPager;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_word_detail)
public class ExerciseActivity extends BaseActivity {

    Bundle bundle;
    private List<Word> wordArrayList;
    private ArrayList<Fragment> mFragments;
    /**
     * Running total of exercises over all scanned words; it is passed to the adapter as its page
     * count.
     */
    private int fragment_length=0;
    @ViewInject(R.id.viewPager)
    CustomViewPager viewPager;
    private MyFragmentAdapter myFragmentAdapter;
/**
 * One key per exercise, in page order, formatted wordIndex_typeT_exerciseIndex; for example, the
 * first exercise of word 2, of type 3, is stored as 2_type3_0.
 */
private List<String> positionlist=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar(){
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }
    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        bundle = this.getIntent().getExtras();
        // Null or empty JSON shows an error toast and returns before any adapter is set, leaving
        // the pager with nothing to show.
        if (DataSave.word_info == null || DataSave.word_info.equals("")) {
            ToastMaker.showLongToast("数据错误！");
            return;
        }
        wordArrayList = JSON.parseArray(DataSave.word_info, Word.class);
        mFragments = new ArrayList<>();
        initFragmentData(0,wordArrayList);
    }
/**
* 给ViewPager适配数据
* */
    public void initFragmentData(int i,List<Word> wordArrayList) {


        // Words whose exercise list is null or empty add no pages. For example, words with 2, 0
        // and 3 exercises add 5 to fragment_length and fill positions 0 to 4, with keys 0_..._0,
        // 0_..._1, 2_..._0, 2_..._1 and 2_..._2.
        for (int wordIndex = i; wordIndex < wordArrayList.size(); wordIndex++) {
            if(wordArrayList.get(wordIndex).getExercises()!=null&&wordArrayList.get(wordIndex).getExercises().size()>0){
                fragment_length+=wordArrayList.get(wordIndex).getExercises().size();
                for(int exerciseIndex=0;exerciseIndex<wordArrayList.get(wordIndex).getExercises().size();exerciseIndex++){
                    String type=wordArrayList.get(wordIndex).getExercises().get(exerciseIndex).getType();
                    positionlist.add(wordIndex+"_"+"type"+type+"_"+exerciseIndex);
                    // Type is compared as a string, and each of the six known types gets its own
                    // fragment class, appended in the same order as its key.
                    if(type.equals("1")){
                        WordExerciseType1Fragment f1=new WordExerciseType1Fragment();

                        mFragments.add(f1);
                    }else if(type.equals("2")){
                        WordExerciseType2Fragment f2=new WordExerciseType2Fragment();

                        mFragments.add(f2);
                    }  else if(type.equals("3")){
                        WordExerciseType3Fragment f3=new WordExerciseType3Fragment();

                        mFragments.add(f3);
                    } else if(type.equals("4")){
                        WordExerciseType4Fragment f4=new WordExerciseType4Fragment();

                        mFragments.add(f4);
                    }  else if(type.equals("5")){
                        WordExerciseType5Fragment f5=new WordExerciseType5Fragment();

                        mFragments.add(f5);
                    }  else if(type.equals("6")){
                        WordExerciseType6Fragment f6=new WordExerciseType6Fragment();

                        mFragments.add(f6);
                    }
                }

            }
        }
        // The adapter is created only after the loop, so it receives the complete fragment list
        // and the final count.
        myFragmentAdapter=new MyFragmentAdapter(wordArrayList, getSupportFragmentManager(),mFragments,fragment_length);
        viewPager.setAdapter(myFragmentAdapter);

    }

    @Override
    protected void initView() {
        }

    /**
     * Hands out the fragments built in initFragmentData instead of creating new ones, after
     * feeding each one its indices.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        private List<Fragment> mFragments;
        private int length;
        List<Word> words;

        public MyFragmentAdapter(List<Word> words,FragmentManager fm, List<Fragment> mFragments,int length) {
            super(fm);
            this.fm=fm;
            this.length=length;
            this.mFragments=mFragments;
            this.words=words;
        }

        @Override
        public Fragment getItem(int position) {

            // The key's type part picks the cast. Splitting on underscore gives the word index at
            // [0] and the exercise index at [2]; for 2_type3_0 that is word 2, exercise 0. load
            // runs before the fragment is returned, which matters because the fragment's initData
            // and initView read the word and indices that load sets.
            if(positionlist.get(position).contains("type1")){
                WordExerciseType1Fragment f1=(WordExerciseType1Fragment) mFragments.get(position);
                f1.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f1;
            }else  if(positionlist.get(position).contains("type2")){
                WordExerciseType2Fragment f2=(WordExerciseType2Fragment) mFragments.get(position);
                f2.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f2;
            }else if(positionlist.get(position).contains("type3")){
                WordExerciseType3Fragment f3=(WordExerciseType3Fragment) mFragments.get(position);
                f3.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f3;
            } else  if(positionlist.get(position).contains("type4")){
                WordExerciseType4Fragment f4=(WordExerciseType4Fragment) mFragments.get(position);
                f4.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f4;
            }else  if(positionlist.get(position).contains("type5")){
                WordExerciseType5Fragment f5=(WordExerciseType5Fragment) mFragments.get(position);
                f5.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f5;
            }else  if(positionlist.get(position).contains("type6")){
                WordExerciseType6Fragment f6=(WordExerciseType6Fragment) mFragments.get(position);
                f6.load(words,Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]),position,length);
                return f6;
            }

            // A key matching none of the six types yields null.
            return null;
        }


        @Override
        public int getCount() {
            // Page count is the exercise total from initFragmentData, not the size of the word
            // list.
            return length;
        }

    }
}
