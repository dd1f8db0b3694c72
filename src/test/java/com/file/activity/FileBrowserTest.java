/*
 * Drives the file browser screens under Robolectric at a 1920 by 1080 dp landscape size, each test
 * on a fresh temp folder deleted afterwards. Screens receive their folder through the "key" extra.
 * The tests follow it from the chooser through the home screen to each manager screen, browse and
 * open files, and check that USB mount and unmount broadcasts update the recorded path and
 * preference. Broadcasts go through deliver, which calls the manifest receiver the intent resolves
 * to.
 */
package com.file.activity;

import static com.file.activity.FileTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.service.UsbListener;
import com.file.service.UsbService;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FileBrowserTest {
	private File root;

	@Before
	public void setUp() throws Exception {
		root = tempDir();
	}

	@After
	public void tearDown() {
		delete(root);
	}

	/** Job 1: the chooser passes the USB path or "/mnt" on, and the home's five buttons open their screens. */
	@Test
	public void chooserOpensHomeWhoseButtonsOpenTheFiveScreens() {
		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class,
				new Intent().putExtra("key", root.getPath())).setup().get();
		assertTrue(choose.findViewById(R.id.img_udisk).isFocused());
		choose.findViewById(R.id.img_udisk).performClick();
		Intent home = shadowOf(choose).getNextStartedActivity();
		assertEquals(FileMainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(root.getPath(), home.getStringExtra("key"));
		assertTrue(home.getBooleanExtra("back", false));
		choose.findViewById(R.id.img_local).performClick();
		assertEquals("/mnt", shadowOf(choose).getNextStartedActivity().getStringExtra("key"));

		// The home screen is built from the very intent the chooser started, so the path travels
		// unchanged.
		FileMainActivity main = Robolectric.buildActivity(FileMainActivity.class, home).setup().get();
		int[] buttons = { R.id.apk_manage, R.id.image_manage, R.id.music_manage, R.id.video_Manage, R.id.all_manage };
		Class<?>[] screens = { InstallPackageManageActivity.class, ModularActivity.class, ModularActivity.class,
				ModularActivity.class, AllManageActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Every manager screen receives the same root path the home screen got.
			assertEquals(root.getPath(), started.getStringExtra("key"));
			if (screens[i] == ModularActivity.class) {
				// Modular screens get a type equal to the button index minus one: images 0, music
				// 1, video 2.
				assertEquals(i - 1, started.getIntExtra("type", -1));
			}
		}
	}

	/** Job 3: browse into a folder, open a file with a file: URI, climb back, leave; an unreadable folder shows "none"; a recycled cell drops its thumbnail. */
	@Test
	public void allFilesBrowsesOpensAndClimbsBack() throws Exception {
		// The root then holds four entries, the docs folder and three files; docs holds only
		// readme.txt.
		File text = file(root, "docs/readme.txt", 5);
		file(root, "song.mp3", 5);
		file(root, "pic.jpg", 5);
		file(root, "clip.mp4", 5);
		AllManageActivity all = Robolectric.buildActivity(AllManageActivity.class,
				new Intent().putExtra("key", root.getPath())).setup().get();
		idle();
		TextView num = (TextView) all.findViewById(R.id.image_num);
		assertEquals("4", num.getText().toString().trim());
		// all_nos is the empty-state view, hidden while the folder has entries.
		assertFalse(visible(all.findViewById(R.id.all_nos)));
		// the picture's cell recycled for the folder shows no thumbnail
		View pic = grid(all).getChildAt(indexOf(grid(all), "pic.jpg"));
		assertNotNull(((ImageView) pic.findViewById(R.id.img)).getDrawable());
		// Passing pic's cell as convertView makes the adapter reuse it, as the grid does while
		// scrolling.
		pic = grid(all).getAdapter().getView(indexOf(grid(all), "docs"), pic, grid(all));
		assertNull(((ImageView) pic.findViewById(R.id.img)).getDrawable());

		clickItem(grid(all), indexOf(grid(all), "docs"));
		// Inside docs the count is 2: the "back/" entry at index 0 plus readme.txt.
		assertEquals("2", num.getText().toString().trim());
		assertEquals("back/", title(grid(all), 0));
		clickItem(grid(all), indexOf(grid(all), "readme.txt"));
		Intent view = shadowOf(all).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/*", view.getType());
		assertEquals(Uri.fromFile(text), view.getData());

		// The first BACK climbs to the parent and keeps the screen open; the second, at the root,
		// finishes it.
		back(all);
		assertFalse(all.isFinishing());
		assertEquals("4", num.getText().toString().trim());
		back(all);
		assertTrue(all.isFinishing());

		AllManageActivity none = Robolectric.buildActivity(AllManageActivity.class,
				new Intent().putExtra("key", new File(root, "missing").getPath())).setup().get();
		assertTrue(visible(none.findViewById(R.id.all_nos)));
	}

	/** Job 5: a mount broadcast records the USB path for the file tile; removal clears it and closes the chooser. */
	@Test
	public void usbMountIsRecordedAndRemovalClosesTheChooser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		deliver(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
		// The receiver stores the mount path in a static field and writes "yes" under usbkey in
		// the "usb" preferences.
		assertEquals(root.getPath(), UsbListener.usbpaths);
		assertEquals("yes", app.getSharedPreferences("usb", Context.MODE_PRIVATE).getString("usbkey", ""));

		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class,
				new Intent().putExtra("key", UsbListener.usbpaths)).setup().get();
		choose.findViewById(R.id.img_udisk).performClick();
		assertEquals(root.getPath(), shadowOf(choose).getNextStartedActivity().getStringExtra("key"));

		deliver(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(root)));
		assertEquals("no", app.getSharedPreferences("usb", Context.MODE_PRIVATE).getString("usbkey", ""));
		// Unmount switches the preference to "no" and finishes the open chooser.
		assertTrue(choose.isFinishing());
	}

	/** Job 5, the file tile: with a USB stick recorded, tile 7 opens the chooser for its path. */
	@Test
	public void fileTileOpensTheChooserForTheRecordedUsb() throws Exception {
		deliver(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Drains the activities started while MainActivity was created, so the next read returns
		// only the tile's launch.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.btn7).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(ChooseActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(root.getPath(), chooser.getStringExtra("key"));
		assertEquals(222, UsbService.isOpenUsb);
	}

	/**
	 * The system's part: hands the broadcast to the manifest receiver its filter (action and file
	 * scheme) resolves to. Robolectric's own delivery drops the filter's data scheme.
	 */
	private static void deliver(Application app, Intent intent) throws Exception {
		// Exactly one manifest receiver must match the action together with the file: data.
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, found.size());
		// The receiver is created by class name through its no-argument constructor and then
		// called on the test's own thread.
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
		idle();
	}

	private static GridView grid(AllManageActivity all) {
		return FileTestSupport.grid(all.findViewById(R.id.ScrollLayoutALL));
	}

	@SuppressWarnings("unchecked")
	private static String title(GridView g, int i) {
		// Adapter items are maps, and the displayed name is stored under "title".
		return (String) ((Map<String, Object>) g.getAdapter().getItem(i)).get("title");
	}

	private static int indexOf(GridView g, String name) {
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (name.equals(title(g, i))) {
				return i;
			}
		}
		// The error names the missing entry, so a failed lookup shows which name was absent.
		throw new AssertionError(name);
	}
}
