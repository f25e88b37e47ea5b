/*
 * Runs a word-matching game for one unit. onCreate reads the book, unit and unit name from the
 * intent, sends an asynchronous words request and picks a random background. The reply reaches
 * wordsHandler, which filters the list and passes it to makegame. makegame picks distinct random
 * words, builds one English tile and one Chinese tile per word, shuffles them and installs a new
 * MyGridAdapter. That adapter's tap handling shares pre_index, selectList and if_all_right with
 * the activity, and the restart button deals again from the kept filtered list.
 */
package com.fenvenex.xxyytjxxcd.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.Word;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_game_lian)
public class GameLianActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.main_ll)
    LinearLayout main_ll;
    private String book_id;
    private String unit_id;
    private String unit_name;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    /**
     * Receives the words reply. What 3 carries a NewWordObj and what -3 shows a toast; any other
     * code is ignored. On success the full list is kept in wordArrayList, and wordArrayList2 gets
     * only the entries whose Chinese text contains neither 男名 nor 女名. A board is then dealt from
     * that filtered list, while a null or empty list leaves the grid as it was.
     */
    Handler wordsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 3) {
                    wordArrayList = ((NewWordObj) msg.obj).getDatalist();
                    if (wordArrayList != null && wordArrayList.size() > 0) {
                        wordArrayList2=new ArrayList<>();
                        for(int i=0;i<wordArrayList.size();i++){
                            if(wordArrayList.get(i).getZh().indexOf("男名")<0&&wordArrayList.get(i).getZh().indexOf("女名")<0){
                                wordArrayList2.add(wordArrayList.get(i));
                            }
                        }
                        makegame(wordArrayList2);
                    }
                } else if (msg.what == -3) {
                    ToastMaker.showShortToast("未获取到单词！");
                }
            }
        }

    };
    private ArrayList<Word> wordArrayList;
    /**
     * Filtered list that every board is dealt from, kept so the restart button can deal again
     * without a new request.
     */
    private ArrayList<Word> wordArrayList2;
    /**
     * Grid positions tapped in the current attempt; once it holds two, further taps are ignored
     * until a delayed check clears it.
     */
    private ArrayList<Integer> selectList;
    /**
     * True while no wrong pair has been tapped on the current board; makegame sets it true and any
     * mismatch sets it false.
     */
    private Boolean if_all_right;
    /**
     * Position of the first tile of a pending pair, or -1 when no tile is waiting for its partner.
     */
    private int pre_index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent1 = getIntent();
        book_id = intent1.getStringExtra("book_id");
        unit_id = intent1.getStringExtra("unit_id");
        unit_name = intent1.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }

        // The request is asynchronous, so the board is built later in wordsHandler and nothing in
        // onCreate can rely on words being present.
        AsyncHttpPost asyncHttpPost = AsyncHttpPost.getInstance(wordsHandler);
        asyncHttpPost.words(SharedUtils.getUnid(GameLianActivity.this), SharedUtils.getUserId(GameLianActivity.this), book_id, unit_id);


        title_tv.setText("单词连连看");
        // Math.random() is in [0, 1), so lei falls in 1 to 10 and each value picks one background;
        // for example 0.37 gives 3.7 + 1 = 4.7, cast to 4, which selects a4.
        int lei = (int) ((Math.random() * 10) + 1);
        if (lei == 0 || lei == 11 || lei == 1) {
            main_ll.setBackgroundResource(R.mipmap.a1);

        } else if (lei == 2) {
            main_ll.setBackgroundResource(R.mipmap.a2);
        } else if (lei == 3) {
            main_ll.setBackgroundResource(R.mipmap.a3);
        } else if (lei == 4) {
            main_ll.setBackgroundResource(R.mipmap.a4);
        } else if (lei == 5) {
            main_ll.setBackgroundResource(R.mipmap.a5);
        } else if (lei == 6) {
            main_ll.setBackgroundResource(R.mipmap.a6);
        } else if (lei == 7) {
            main_ll.setBackgroundResource(R.mipmap.a7);
        } else if (lei == 8) {
            main_ll.setBackgroundResource(R.mipmap.a8);
        } else if (lei == 9) {
            main_ll.setBackgroundResource(R.mipmap.a9);
        } else if (lei == 10) {
            main_ll.setBackgroundResource(R.mipmap.a10);
        }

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


    private void makegame(ArrayList<Word> wordArrayListTmp) {
        // Reset for every deal so a restarted board can again earn the completion sound.
        if_all_right=true;
        ArrayList<Integer> indexList=new ArrayList<>();
        // With 2 words, size - 2 would give 0 pairs, so below 3 words the activity closes instead
        // of dealing.
        if(wordArrayListTmp.size()<3){
            ToastMaker.showShortToast("单词太少，不能完成游戏！");
            finish();
        }else{
            // Caps the board at 8 pairs. With 3 to 8 words it uses size-2 pairs, so 5 words give 3
            // pairs drawn from indices 0 to 4.
            if(wordArrayListTmp.size()>8){
                indexList=make_num_max_random(8,wordArrayListTmp.size());

            }else{
                indexList=make_num_max_random(wordArrayListTmp.size()-2,wordArrayListTmp.size());
            }
            if(indexList!=null&&indexList.size()>0){
                ArrayList<GameObj> gameObjList=new ArrayList<>();
                for(int i=0;i<indexList.size();i++){
                    // Strips <br>, #, <i> and </i> from the word's Chinese text in place on the
                    // Word object, so later restarts from the same list see the cleaned text.
                    wordArrayListTmp.get(indexList.get(i)).setZh(wordArrayListTmp.get(indexList.get(i)).getZh()
                            .replaceAll("<br>","")
                            .replaceAll("#","")
                            .replaceAll("<i>","")
                            .replaceAll("</i>",""));
                    GameObj gameObj1=new GameObj();
                    gameObj1.setEn(wordArrayListTmp.get(indexList.get(i)).getEn());
                    gameObj1.setZh(wordArrayListTmp.get(indexList.get(i)).getZh());
                    gameObj1.setType("0");  //英文
                    gameObj1.setIf_show(true);
                    gameObj1.setIf_select(false);
                    gameObj1.setIf_right(null);

                    // The Chinese tile swaps the two fields, so each tile shows its en field and
                    // holds its partner's text in zh. A word with en "cat" and Chinese "猫" gives
                    // the tiles (en cat, zh 猫) and (en 猫, zh cat). A pair therefore matches
                    // whichever tile is tapped first.
                    GameObj gameObj2=new GameObj();
                    gameObj2.setEn(wordArrayListTmp.get(indexList.get(i)).getZh());
                    gameObj2.setZh(wordArrayListTmp.get(indexList.get(i)).getEn());
                    gameObj2.setType("1");//中文
                    gameObj2.setIf_show(true);
                    gameObj2.setIf_select(false);
                    gameObj2.setIf_right(null);

                    gameObjList.add(gameObj1);
                    gameObjList.add(gameObj2);
                }

                // 随机排序
                Collections.shuffle(gameObjList);
                // A fresh empty selection per board; pre_index is not reset here, the restart
                // button resets it before calling makegame.
                selectList=new ArrayList<>();
                // A new adapter instance per board is what lets delayed callbacks from an older
                // board see that the grid no longer uses them.
                MyGridAdapter gridAdapter = new MyGridAdapter(GameLianActivity.this, gameObjList);
                gridView.setAdapter(gridAdapter);
            }
        }

    }

    /**
     * Returns sum distinct indices from [0, num) in the order drawn, retrying until enough new
     * ones have been added. It ends only when sum <= num, which makegame keeps by passing 8 only
     * when num > 8 and num - 2 otherwise.
     */
    private ArrayList<Integer> make_num_max_random(int sum,int num) {
        ArrayList<Integer> randomIndexes = new ArrayList<Integer>(); //产生的随机数放到这里面
        while (randomIndexes.size() < sum) {
            generateRandom(num,randomIndexes);
        }

        return randomIndexes;
    }



    /**
     * Draws one index from [0, num) and adds it only if it is not already in randomIndexes. A
     * duplicate draw adds nothing, and the caller loops again.
     */
    private void generateRandom(int num,ArrayList<Integer> randomIndexes) {
        boolean cunzai;
        Random rand = new Random();
        int i = rand.nextInt(num);
        cunzai = false;
        for (int j = 0; j < randomIndexes.size(); j++) {
            // get(j) is unboxed against the int i, so this compares values rather than Integer
            // identity.
            if (randomIndexes.get(j) == i ) {
                cunzai = true;
            }
        }
        if (cunzai == false) {
            randomIndexes.add(i);
        }
    }




    @Override
    protected void setListener() {
        super.setListener();

        // Resetting pre_index to -1, and the new board's adapter, make any pending delayed check
        // from the old board return early instead of changing the new board. Before the words
        // have arrived, or when their request failed, there is no list to deal from and the tap
        // does nothing.
        bt1.setOnClickListener(v -> {
            if (wordArrayList2 == null) {
                return;
            }
            pre_index = -1;
            makegame(wordArrayList2);
        });

        left_ll.setOnClickListener(v -> finish());

    }

    /**
     * View holder stored in each cell's tag, so a recycled cell reuses its TextView instead of
     * looking it up again.
     */
    public class TextViewTag {
        protected TextView textView;
        public TextViewTag(TextView tv) {
            this.textView = tv;
        }
    }

    /**
     * Binds the shuffled tiles to the grid and applies the matching rules on taps; makegame
     * creates one instance per board.
     */
    private class MyGridAdapter extends SimpleBaseAdapter {


        public MyGridAdapter(Context context, ArrayList<GameObj> datas) {
            super(context, datas);

        }



        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag tag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.game_lian_item, null);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                tag = new TextViewTag(tv);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }

            // The en field is the visible text: English for type 0, Chinese for type 1.
            GameObj gameObj = (GameObj) datas.get(position);
            tag.textView.setText(gameObj.getEn());
            // Hidden tiles become INVISIBLE rather than GONE, so their cells keep their place and
            // the other tiles don't shift. A selected tile shows game_word_bg while its pair is
            // unchecked, game_word_bg2 on a match and game_word_bg3 on a mismatch.
            if(gameObj.getIf_show()){
                tag.textView.setVisibility(View.VISIBLE);
                if(gameObj.getIf_select()){//选中
                    tag.textView.setBackgroundResource(R.drawable.game_word_bg);
                    if(gameObj.getIf_right()!=null){
                        if(gameObj.getIf_right()){//正确
                            tag.textView.setBackgroundResource(R.drawable.game_word_bg2);
                        }else{//错误
                            tag.textView.setBackgroundResource(R.drawable.game_word_bg3);
                        }

                    }
                }else{//未选中
                    tag.textView.setBackgroundResource(R.drawable.game_word_bg_);
                }

            }else{
                tag.textView.setVisibility(View.INVISIBLE);
            }

            // The listener is attached again on every bind, capturing this position and tile, so a
            // recycled cell acts on the tile it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps on a selected tile do nothing; a tile becomes tappable again only when
                    // a mismatch resets it.
                    if(!gameObj.getIf_select()) {//未选中

                            // While a pair waits for its delayed check, selectList holds two
                            // positions and no third tile can join.
                            if(selectList.size()==2){
                                return;
                            }
                            selectList.add(position);
                            gameObj.setIf_select(true);
                            if(pre_index==-1){
                                pre_index=position;
                                notifyDataSetChanged();
                            }else{
                                // Compares the first tile's en with this tile's zh, relying on the
                                // field swap made in makegame.
                                if(((GameObj) datas.get(pre_index)).getEn().equals(gameObj.getZh())){
                                    ((GameObj) datas.get(pre_index)).setIf_right(true);
                                    gameObj.setIf_right(true);
                                    notifyDataSetChanged();
                                    playRightAudio();
                                    // The matched tiles keep the right-answer background for 2000
                                    // ms before they are hidden and the selection is cleared.
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            // pre_index is -1 or out of range after a restart or
                                            // reset, and the grid holds a new board's adapter after
                                            // a restart, so this stale callback stops here.
                                            if(pre_index>=datas.size() ||pre_index==-1 || gridView.getAdapter()!=MyGridAdapter.this){
                                                return;
                                            }
                                            ((GameObj) datas.get(pre_index)).setIf_show(false);
                                            gameObj.setIf_show(false);
                                            notifyDataSetChanged();
                                            pre_index=-1;
                                            selectList.clear();
                                            // The completion sound needs both a board without any
                                            // mismatch and every tile hidden; a single earlier
                                            // mistake silences it until the next deal.
                                            if(if_all_right){
                                                Boolean allHidden=true;
                                                for(int i=0;i<datas.size();i++){
                                                    if(((GameObj) datas.get(i)).getIf_show()){
                                                        allHidden=false;
                                                        break;
                                                    }
                                                }
                                                if(allHidden){
                                                    playWellAudio();
                                                }

                                            }
                                        }
                                    }, 2000);
                                }else{
                                    ((GameObj) datas.get(pre_index)).setIf_right(false);
                                    gameObj.setIf_right(false);
                                    notifyDataSetChanged();
                                    playErrorAudio();
                                    // One mismatch cancels the completion sound for the whole
                                    // board until makegame runs again.
                                    if_all_right=false;
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            if(pre_index>=datas.size() || pre_index==-1 || gridView.getAdapter()!=MyGridAdapter.this){
                                                return;
                                            }
                                            ((GameObj) datas.get(pre_index)).setIf_right(null);
                                            gameObj.setIf_right(null);
                                            ((GameObj) datas.get(pre_index)).setIf_select(false);
                                            gameObj.setIf_select(false);
                                            pre_index=-1;
                                            selectList.clear();
                                            notifyDataSetChanged();
                                        }
                                    }, 1000);
                                }
                            }
                        }

                }
            });


            return convertView;
        }


    }

}
