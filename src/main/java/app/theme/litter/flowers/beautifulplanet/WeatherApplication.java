/*
 * Sets up process-wide state when the app starts: stores itself and its PackageManager in static
 * fields, initializes app components, creates one shared Volley request queue and runs startup
 * tasks; the static getters return null until onCreate runs.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import common.AppComponents;
import common.StartupTasks;

public class WeatherApplication extends Application {
    public static WeatherApplication instance = null;
    public static PackageManager packageManager = null;
    private static RequestQueue requestQueue;
    private AppComponents components = null;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        components = new AppComponents();
        components.init(this);

        // 获取全局唯一的Volley RequestQueue
        requestQueue = Volley.newRequestQueue(instance);
        // Runs after the queue exists but before packageManager is assigned, so startup tasks that
        // read that static field see null.
        StartupTasks.run(this);

        // 获取类全局的packageManager
        packageManager = instance.getPackageManager();

    }


    public static WeatherApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
