/*
 * Robolectric tests for the folder, image, music and video screens, run against real files made
 * under a temporary root. The tests check the count label, the intents that clicks start, tick
 * mode with Back, deletion, paging, and thumbnails in recycled grid cells. setUp makes a fresh
 * root before each test and tearDown deletes it afterwards, so every test sees only the files it
 * creates. Every screen is launched through start, which returns only once the loading spinner is
 * hidden. count reads the trimmed image_num label that all these screens share.
 */
package com.file.activity;

import static com.file.activity.FileTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.controller.ImageManageAdapter;
import com.file.controller.MusicAdapter;
import com.obbemex.phoneassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MediaManageTest {
	/**
	 * Image files are created with this many bytes (110 * 1024 = 112640), while music and video
	 * files get 10.
	 */
	private static final int BIG = 110 * 1024;
	private File root;

	@Before
	public void setUp() throws Exception {
		root = tempDir();
	}

	@After
	public void tearDown() {
		delete(root);
	}

	/** Job 2: music folders are listed; the music screen opens, ticks, selects all and deletes files; then the folders. */
	@Test
	public void musicFoldersThenFilesOpenTickSelectAllAndDelete() throws Exception {
		// The fixture holds two non-empty music files with differently cased extensions, a
		// zero-length mp3, an ogg two folders deep and a jpg.
		File a = file(root, "music/a.mp3", 10);
		File b = file(root, "music/b.MP3", 10);
		file(root, "music/empty.mp3", 0);
		file(root, "deep/sub/c.ogg", 10);
		file(root, "pics/x.jpg", 10);
		// type 1 selects the listing that the folder count of 2 below is checked against, so the
		// folder holding only the jpg is not counted.
		final ModularActivity folders = start(ModularActivity.class,
				new Intent().putExtra("key", root.getPath()).putExtra("type", 1));
		assertEquals("2", count(folders));
		GridView g = grid(folders.findViewById(R.id.ScrollLayoutIMG));
		// The grid order is not fixed here, so the index of the music folder is read from adapter
		// item 0.
		int music = ((File) g.getAdapter().getItem(0)).getName().equals("music") ? 0 : 1;
		clickItem(g, music);
		// The click is only recorded as the next started activity, so its component and path extra
		// can be checked before the screen is built by hand.
		Intent open = shadowOf(folders).getNextStartedActivity();
		assertEquals(MusicManageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(new File(root, "music").getPath(), open.getStringExtra("path"));

		final MusicManageActivity files = start(MusicManageActivity.class, open);
		// The count is 2, not 3: the zero-length empty.mp3 is left out, while b.MP3 with its
		// upper-case extension is kept.
		assertEquals("2", count(files));
		g = grid(files.findViewById(R.id.ScrollLayoutTest));
		clickItem(g, 0);
		Intent view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("audio/*", view.getType());
		File first = (File) g.getAdapter().getItem(0);
		assertEquals(Uri.fromFile(first), view.getData());

		// The delete button enters tick mode, shown by ll_delete, so the next click on item 0
		// ticks the item instead of opening it.
		files.findViewById(R.id.music_delete).performClick();
		assertTrue(visible(files.findViewById(R.id.ll_delete)));
		clickItem(g, 0);
		files.findViewById(R.id.music_delete_ok).performClick();
		// Deletion finishes asynchronously, so the test polls until the label reads 1 before
		// checking that the file is gone.
		waitFor(() -> "1".equals(count(files)));
		idle();
		assertFalse(first.exists());

		files.findViewById(R.id.music_delete).performClick();
		// select_all ticks whatever is left; a count of 0 and both a and b missing show that the
		// ticked set covered every file.
		files.findViewById(R.id.music_select_all).performClick();
		files.findViewById(R.id.music_delete_ok).performClick();
		waitFor(() -> "0".equals(count(files)));
		assertFalse(a.exists() || b.exists());

		// every folder ticked and emptied: the rescan finds none and the old grid goes
		folders.findViewById(R.id.modular_delete).performClick();
		folders.findViewById(R.id.select_all).performClick();
		folders.findViewById(R.id.delete_ok).performClick();
		// Reaching 0 needs the rescan to find no folder at all, including the deep one whose c.ogg
		// the music screen never touched.
		waitFor(() -> "0".equals(count(folders)));
		assertEquals(0, ((ViewGroup) folders.findViewById(R.id.ScrollLayoutIMG)).getChildCount());
	}

	/** Back in tick mode leaves tick mode (clicks open files again) and keeps the screen; a second Back leaves. */
	@Test
	public void backInTickModeLeavesTickModeOnly() throws Exception {
		// Each screen gets one file, so item 0 exists in each grid.
		file(root, "i/p.jpg", BIG);
		file(root, "m/s.mp3", 10);
		file(root, "v/f.mp4", 10);
		// Each row holds the activity class, its subfolder, the delete button id, the tick-mode
		// bar id and the grid id; the video screen uses ll_video for its bar.
		Object[][] screens = {
				{ ImageManageActivity.class, "i", R.id.img_delete, R.id.ll_delete, R.id.ScrollLayoutIMG },
				{ MusicManageActivity.class, "m", R.id.music_delete, R.id.ll_delete, R.id.ScrollLayoutTest },
				{ VideoManageActivity.class, "v", R.id.video_delete, R.id.ll_video, R.id.ScrollLayoutTest } };
		for (Object[] s : screens) {
			// Every screen is run twice on a fresh activity: pass 0 enters tick mode through the
			// delete button, pass 1 through a long press on item 0.
			for (int longPress = 0; longPress < 2; longPress++) {
				@SuppressWarnings("unchecked")
				Activity act = start((Class<Activity>) s[0],
						new Intent().putExtra("path", new File(root, (String) s[1]).getPath()));
				GridView g = grid(act.findViewById((Integer) s[4]));
				if (longPress == 1) {
					longClickItem(g, 0);
				} else {
					act.findViewById((Integer) s[2]).performClick();
				}
				assertTrue(visible(act.findViewById((Integer) s[3])));
				// The first Back must only leave tick mode: the activity keeps running, the bar
				// hides and the delete button shows again.
				back(act);
				assertFalse(s[0] + " closed", act.isFinishing());
				assertFalse(visible(act.findViewById((Integer) s[3])));
				assertTrue(visible(act.findViewById((Integer) s[2])));
				// A click now opens the file, which proves that clicks no longer tick items.
				clickItem(g, 0);
				assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());
				back(act);
				assertTrue(act.isFinishing());
			}
		}
	}

	/** A video folder pages by 15: walking focus to the last shown item loads all 20 videos. */
	@Test
	public void videosPastTheTenthLoad() throws Exception {
		for (int i = 0; i < 20; i++) {
			file(root, "v" + i + ".mp4", 10);
		}
		VideoManageActivity act = start(VideoManageActivity.class, new Intent().putExtra("path", root.getPath()));
		assertEquals("20", count(act));
		GridView g = grid(act.findViewById(R.id.ScrollLayoutTest));
		// shown starts at -1 so the loop runs at least once. It selects the last shown position
		// until the adapter stops growing. For example, if 15 items are shown, selecting 14 grows
		// the adapter to 20, selecting 19 adds nothing, and the loop ends at 20.
		int shown = -1;
		while (g.getAdapter().getCount() != shown) {
			shown = g.getAdapter().getCount();
			g.getOnItemSelectedListener().onItemSelected(g, null, shown - 1, shown - 1);
		}
		assertEquals(20, shown);
	}

	/**
	 * A recycled image, music or video cell shows its new position's thumbnail, not the old one; a
	 * fresh adapter asked for position 1 first shows position 1's.
	 */
	@Test
	public void recycledCellShowsItsOwnThumbnail() throws Exception {
		file(root, "i/a.jpg", BIG);
		file(root, "i/b.png", BIG);
		file(root, "m/a.mp3", 10);
		file(root, "m/b.mp3", 10);
		ImageManageActivity img = start(ImageManageActivity.class,
				new Intent().putExtra("path", new File(root, "i").getPath()));
		MusicManageActivity music = start(MusicManageActivity.class,
				new Intent().putExtra("path", new File(root, "m").getPath()));
		GridView[] grids = { grid(img.findViewById(R.id.ScrollLayoutIMG)), grid(music.findViewById(R.id.ScrollLayoutTest)) };
		int[] icons = { R.id.ivOfGVItem, R.id.musicViewItem };
		for (int k = 0; k < 2; k++) {
			GridView g = grids[k];
			// The test compares Bitmap instances, so it checks the image object bound to each
			// cell, not its pixels.
			Bitmap first = thumb(g.getChildAt(0), icons[k]);
			View second = g.getChildAt(1);
			assertNotSame(first, thumb(second, icons[k]));
			// Rebinding cell 1 to position 0 must yield the very bitmap cell 0 shows, not cell 1's
			// earlier one.
			assertSame(first, thumb(g.getAdapter().getView(0, second, g), icons[k]));
			List<File> files = Arrays.asList((File) g.getAdapter().getItem(0), (File) g.getAdapter().getItem(1));
			// A new adapter has bound nothing yet, so asking for position 1 first checks that its
			// bitmap was made from files.get(1)'s path.
			BaseAdapter fresh = k == 0 ? new ImageManageAdapter(files, img, 0, false) : new MusicAdapter(files, music, 0, false);
			assertEquals(files.get(1).getPath(),
					shadowOf(thumb(fresh.getView(1, null, g), icons[k])).getCreatedFromPath());
		}
		// a video with no thumbnail, bound to a cell that showed one, shows none
		File a = file(root, "v/a.mp4", 10), b = file(root, "v/b.mp4", 10);
		// Only a gets a width, a height, a duration of 0 and a 64x64 frame at time 0; b has no
		// metadata, so it can yield no thumbnail.
		ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
		ShadowMediaMetadataRetriever.addFrame(a.getPath(), 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		VideoManageActivity video = start(VideoManageActivity.class, new Intent().putExtra("path", a.getParent()));
		GridView g = grid(video.findViewById(R.id.ScrollLayoutTest));
		View cell = g.getChildAt(g.getAdapter().getItem(0).equals(a) ? 0 : 1);
		assertNotNull(thumb(cell, R.id.ivOfGVItem));
		// a's cell is rebound to b's position; its drawable must become null rather than keep a's
		// frame.
		cell = g.getAdapter().getView(g.getAdapter().getItem(0).equals(b) ? 0 : 1, cell, g);
		// The check reads the drawable directly, because thumb would throw on a null drawable.
		assertNull(((ImageView) cell.findViewById(R.id.ivOfGVItem)).getDrawable());
	}

	/**
	 * Casts to BitmapDrawable, so the cell's ImageView must hold a bitmap; a null drawable throws
	 * NullPointerException.
	 */
	private static Bitmap thumb(View cell, int icon) {
		ImageView iv = (ImageView) cell.findViewById(icon);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/**
	 * setup runs the activity through create, start and resume; the wait then blocks until the
	 * loading spinner is no longer visible.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		final T act = Robolectric.buildActivity(cls, intent).setup().get();
		waitFor(() -> !visible(act.findViewById(R.id.gda_loading_pb)));
		idle();
		return act;
	}

	private static String count(Activity act) {
		return ((TextView) act.findViewById(R.id.image_num)).getText().toString().trim();
	}
}
