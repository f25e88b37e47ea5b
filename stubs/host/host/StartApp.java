/*
 * The README's start command: starts the stand-in server on a free loopback port, points the app's
 * server setting at it, launches the app under Robolectric (the host here) and plays an optional
 * script of user actions, one a line, printing the screen after each:
 *   tap <id> [n] | tapin <id> <text> | text <id> <words> | allow | deny | back | wait <ms> | shot <file.png>
 *   | swipe <id> (next page of that pager) | exercise <unit id> (the word exercises of that unit)
 * Run it with: mvn -q test -Dtest=StartApp -Dscript=<file>   (no script: launch and print the first screen)
 * -Dolduser=<unionid> first stores an old account's record (prefs "kaouyu", key "user": a unionid, no UserID);
 * with -Dreader.debuging=true the app then takes the old-account mode on the legacy hosts.
 */
package host;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.word.ExerciseActivity;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Microphone.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("reader.server", server.baseUrl());
        try {
            String script = System.getProperty("script", "");
            List<String> lines = script.isEmpty() ? Collections.<String>emptyList()
                    : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
            String olduser = System.getProperty("olduser", "");
            if (!olduser.isEmpty()) {
                AppHost.app().getSharedPreferences("kaouyu", 0).edit()
                        .putString("user", "{\"unionid\":\"" + olduser + "\"}").commit();
            }
            AppHost host = new AppHost().launch();
            host.waitMs(500);
            System.out.println("== start\n" + host.screen());
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] p = line.split("\\s+", 3);
                switch (p[0]) {
                    case "tap":
                        host.tap(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 1);
                        break;
                    case "tapin":
                        host.tapIn(p[1], p[2]);
                        break;
                    case "allow":
                    case "deny":
                        host.answerPermission(p[0].equals("allow"));
                        break;
                    case "text":
                        host.text(p[1], p.length > 2 ? p[2] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.waitMs(Long.parseLong(p[1]));
                        break;
                    case "shot":
                        host.shot(p[1]);
                        break;
                    case "swipe":
                        ViewPager pager = (ViewPager) host.find(p[1], 1);
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        host.settle();
                        break;
                    case "exercise":
                        exercise(host, p[1]);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown action: " + line);
                }
                System.out.println("== " + line + "\n" + (host.current() == null ? "app closed\n" : host.screen()));
                for (android.content.Intent i : host.opened) {
                    System.out.println("opened outside the app: " + i.getAction() + " " + i.getData());
                }
                host.opened.clear();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Nothing in the app opens the exercise screen: start it as its caller would, with the unit's
     * words (from the app's own words request) in DataSave.word_info. The script's exercise action.
     */
    public static void exercise(AppHost host, String unitId) {
        Application app = AppHost.app();
        String[] words = {null};
        AsyncHttpPost.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    words[0] = JSON.toJSONString(((NewWordObj) msg.obj).getDatalist());
                }
            }
        }).words(SharedUtils.getUnid(app), SharedUtils.getUserId(app), SharedUtils.getBookId(app), unitId);
        if (!host.waitFor(() -> words[0] != null, 8000)) {
            throw new IllegalStateException("no words for unit " + unitId);
        }
        DataSave.word_info = words[0];
        host.start(new Intent(app, ExerciseActivity.class));
        host.settle();
    }
}
