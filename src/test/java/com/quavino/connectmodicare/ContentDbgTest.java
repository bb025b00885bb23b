package com.quavino.connectmodicare;

import androidx.recyclerview.widget.RecyclerView;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContentDbgTest {
    @org.junit.BeforeClass public static void s() { TestServer.start(); }
    @Test
    public void dbg() throws Exception {
        long t = System.currentTimeMillis();
        MyApplication a = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("DBG prop " + System.getProperty("api.base.url") + " vm " + System.getProperty("java.vm.name"));
        try { retrofit2.Response<?> r = a.getApiService().getMenu("d", "u", "1").execute(); System.out.println("DBG sync " + r.code() + " " + r.body()); } catch (Throwable e) { System.out.println("DBG sync fail " + e); e.printStackTrace(System.out); }
        a.getApiService().getMenu("d", "u", "1").enqueue(new retrofit2.Callback() {
            public void onResponse(retrofit2.Call c, retrofit2.Response r) { System.out.println("DBG async ok " + Thread.currentThread()); }
            public void onFailure(retrofit2.Call c, Throwable e) { System.out.println("DBG async fail " + e); }
        });
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        DashBoardActivity d = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        System.out.println("DBG built " + (System.currentTimeMillis() - t));
        RecyclerView grid = d.findViewById(R.id.menu_view);
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (grid.getAdapter() != null) { System.out.println("DBG adapter " + grid.getAdapter().getItemCount() + " at " + (System.currentTimeMillis() - t)); break; }
            Thread.sleep(200);
        }
        for (String f : new String[]{"stripList","iconList","languageMenuItem"}) { java.lang.reflect.Field fl = DashBoardActivity.class.getDeclaredField(f); fl.setAccessible(true); System.out.println("DBG " + f + " " + fl.get(d)); }
        System.out.println("DBG saved " + d.getSavedMessage().length());
        System.out.println("DBG end " + (System.currentTimeMillis() - t));
    }
}
