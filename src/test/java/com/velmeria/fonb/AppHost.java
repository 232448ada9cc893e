/*
 * A test used as a manual launcher: it starts PhoneSystemServer from the seed file, writes its
 * port into ServerClient's preferences, builds MasterView and prints the visible text views and
 * buttons of its window. It asserts nothing. print walks the view tree depth-first, in child
 * order.
 */
package com.velmeria.fonb;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.ui.MasterView;

import pbx.PhoneSystemServer;

/**
 * The README's start: Robolectric hosts the app. This does the host's part only: it starts the
 * phone-system server stand-in on 127.0.0.1, points the domain field at it, starts the launcher
 * and prints what the screen shows. Run with: mvn -B -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		// The port comes from the system property port; 0, the default, lets the system pick a
		// free port, which getPort then reports.
		PhoneSystemServer server = new PhoneSystemServer(Integer.getInteger("port", 0), new File("stubs/pbx/seed.json"));
		server.start();
		// The app keeps its database at a fixed device path, so the folder is created on the host
		// first.
		new File("/data/data/com.velmeria.fonb/databases").mkdirs();
		// prepare comes first because the next line writes through ServerClient.prefs.
		ServerClient.getInstance().prepare();
		// commit writes synchronously, so the domain is already stored when MasterView is built.
		ServerClient.prefs.edit().putString("DomainName", "127.0.0.1:" + server.getPort()).commit();

		// setup drives the activity through create, start and resume before get returns it.
		Activity screen = Robolectric.buildActivity(MasterView.class).setup().get();
		System.out.println("Phone-system server stand-in on 127.0.0.1:" + server.getPort());
		System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	static void print(View view) {
		// Hidden views are skipped together with their whole subtree.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A view without an id prints an empty name rather than a resource entry name.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\""
					+ (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
		} else if (view.getClass().getSimpleName().endsWith("Button")) {
			// Only non-text views named like ImageButton reach here; each must have a resource id,
			// because getResourceEntryName throws for a missing one.
			System.out.println("  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
