/*
 * Checks the home screen's dated article list, its header buttons, the list adapter's row types
 * and the version check at start. The list test waits on the adapter count as pages arrive: four
 * items for the first page, seven after the footer loads the next, four again after a pull-down
 * refresh. The two version tests differ only in the version answer the server gives; the second
 * copies the whole data folder to a temporary one, rewrites that answer and starts the server from
 * the copy.
 */
package com.weldenia.self;

import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.weldenia.self.adapter.ListElement;
import com.weldenia.self.adapter.MainListViewAdapter;
import com.weldenia.self.adapter.SectionListElement;
import com.weldenia.self.view.XListView;
import com.weldenia.stub.ApiServer;
import com.weldenia.util.Global;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeListTest extends AppTest {

	@Test
	public void articlesUnderTheirDatesPageRefreshAndOpen() {
		SelfMainViewActivty main = launch();
		XListView list = (XListView) main.findViewById(R.id.activtyList);
		MainListViewAdapter adapter = (MainListViewAdapter) adapter(list);
		// The first page fills positions 0 to 3, beginning with its date's header.
		waitFor(() -> adapter.getCount() == 4);
		assertEquals("2026-12-16", ((SectionListElement) adapter.getItem(0)).getText());
		// The loading view has gone with the first answer.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.selfMainFrameLayout)).getChildCount());

		// Clicking the footer asks for the next page, which appends its own date header at
		// position 4 and brings the count to seven.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> adapter.getCount() == 7);
		assertEquals("2026-12-15", ((SectionListElement) adapter.getItem(4)).getText());

		// A downward drag on the list pulls the header and refreshes, replacing the seven items
		// with the first page's four.
		swipe(list, 100, 100, 100, 400);
		waitFor(() -> adapter.getCount() == 4);

		// Position 0 is the pull header, 1 the first date's header.
		shadowOf(list).performItemClick(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SelfContentViewActivty.class.getName(), intent.getComponent().getClassName());
		// List position 2 is adapter item 1, the first item under the header; its id and page name
		// travel as extras and its title in the shared map.
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals("文章-冬季大衣的五种穿法", intent.getStringExtra("GAString"));
		assertEquals("冬季大衣的五种穿法", Global.globalDataMap.get("title"));
	}

	@Test
	public void headViewOpensTheMenuAndTheSettings() {
		SelfMainViewActivty main = launch();
		main.findViewById(R.id.menuButton).performClick();
		// An always-true wait still lets queued main-thread work, such as the broadcast's
		// delivery, run.
		waitFor(() -> true);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().equals("self.selectMenu")).findFirst().get();
		assertEquals(190, menu.getIntExtra("isAnimationBundle", 0));

		main.findViewById(R.id.settingButton).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(SettingViewActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefreshOrARemovalKeepsEachRowsType() {
		// Headers and rows are added, all cleared and added again; each item's view type must
		// still match whether it is a header.
		MainListViewAdapter adapter = new MainListViewAdapter(RuntimeEnvironment.getApplication());
		adapter.addSectionHeaderItem("2026-12-16");
		adapter.addList(Arrays.asList(Collections.emptyMap(), Collections.emptyMap()));
		adapter.addSectionHeaderItem("2026-12-15");
		adapter.removeAllList();
		adapter.addSectionHeaderItem("2026-12-16");
		adapter.addList(Arrays.asList(Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap()));
		assertTypes(adapter);

		// Rows and headers removed before later headers.
		adapter.addSectionHeaderItem("2026-12-15");
		adapter.addList(Arrays.asList(Collections.singletonMap("id", "9")));
		adapter.addSectionHeaderItem("2026-12-14");
		// The empty map to remove equals each of the first date's rows, since maps compare by
		// content.
		adapter.removeList(Arrays.asList(Collections.emptyMap()));
		adapter.removeSectionHeaderItem("2026-12-16");
		assertTypes(adapter);
	}

	private static void assertTypes(MainListViewAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every header must report view type 1 and every other item 0.
			assertEquals(((ListElement) adapter.getItem(i)).isHeadView() ? 1 : 0, adapter.getItemViewType(i));
		}
	}

	@Test
	public void aNewerVersionOffersItsDownload() {
		SelfMainViewActivty main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The positive button opens the download address from the version answer as the data of a
		// view intent.
		assertEquals("http://api.example/download/self-1.1.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		server.stop();
		Path data = Files.createTempDirectory("data");
		// Files.walk lists each folder before its contents, so a subfolder is created by its own
		// copy before its files are copied into it.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, data.resolve(Paths.get("stubs/data").relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Only the version answer changes; every other answer stays as in the copied folder.
		Files.writeString(data.resolve("version.json"), "{\"versionCode\":1,\"url\":\"http://api.example/download/self-1.0.apk\"}");
		server = ApiServer.start(data.toString());
		launch();
		// The dialog could only follow the version answer, so the test waits for that request,
		// sleeps for its answer to come back and runs queued work before checking that no dialog
		// was made.
		waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("version_android")));
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
