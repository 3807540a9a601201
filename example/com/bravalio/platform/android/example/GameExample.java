/*
 * The start: the game's part, under Robolectric. It starts the stand-in platform server, sets
 * Xinyd's settings and listeners, registers the Play billing stand-in, opens PurchaseActivity and
 * RegisterActivity and writes a PNG of each screen under target/. It is no test: the README's
 * start command runs it alone.
 */
package com.bravalio.platform.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.RegisterActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.standin.PlatformServer;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h520dp")
public class GameExample {

	@Test
	public void start() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		PlatformServer server = PlatformServer.start();
		settings(app, server.url());
		registerBilling(app, Robolectric.setupService(BillingServiceStandIn.class).onBind(null));

		Intent purchase = new Intent(app, PurchaseActivity.class)
				.putExtra("is_on", true).putExtra("page", "1");
		snapshot(Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get(),
				"target/purchase.png");
		snapshot(Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class)).setup().get(), "target/register.png");
		server.stop();
	}

	/** The settings and listeners a game gives the SDK before it opens a screen. */
	public static void settings(Application app, String platformUrl) {
		Xinyd.PACKAGE_NAME = app.getPackageName();
		Xinyd.LOGIN_URL = platformUrl;
		Xinyd.APP_ID = "1001";
		Xinyd.IMEI = "example-device";
		Xinyd.channel_id = 2;
		Xinyd.tp_on = true;
		Xinyd.appContext = app;
		Xinyd.XYD_LOGIN_LISTENER = (code, msg, user) -> System.out.println("login: " + code
				+ " " + msg + (user == null ? "" : " uid " + user.getUser_id()));
		Xinyd.XYD_PURCHASE_LISTENER = (code, msg) -> System.out.println("purchase: " + code
				+ " " + msg);
	}

	/** Binds the billing service's intent to a billing service such as the Play stand-in. */
	public static void registerBilling(Application app, IBinder billing) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "BillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", info.serviceInfo.name), billing);
	}

	static void snapshot(Activity activity, String file) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
