/*
 * Tests the tab loading path. It covers SongLoader.parse on inline text, a song with no tab rows,
 * the demo list, the file browser's moves, error dialog and remembered folder, renaming and
 * deleting, and reloading from disk.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoadTabsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static SongLoader parse(String text) throws Exception {
		// Parses UTF-8 text under the title "t", with no activity or background task.
		return SongLoader.parse(new ByteArrayInputStream(text.getBytes("UTF-8")), "t");
	}

	@Test
	public void parsesPartsRepeatsTwoDigitFretsAndSeventhRow() throws Exception {
		// Trace: "Tempo: 90" sets the tempo, and "Song info" goes to the info because no part
		// exists yet. The e row before any header opens unnamed part 0. [A] becomes part 1, with
		// its text and one seven-row line that the blank line ends. [B] is part 2. The last [A]
		// has no lines and repeats a name, so endPart drops it and points its order entry at part
		// 1, giving [0, 1, 2, 1].
		SongLoader song = parse("Tempo: 90\nSong info\ne|-0-|\n[A]\nA text\ne|-12--3-|\nB|--5----|\nG|-------|\n"
				+ "D|-------|\nA|-------|\nE|-------|\nB|-----7-|\n\n[B]\ne|-1-|\n[A]\n");
		assertEquals(90, song.getBaseTempo());
		assertEquals("Song info<br>", song.getInfo());
		assertEquals("[0, 1, 2, 1]", song.getPartOrder().toString());
		assertEquals("", song.getPartName(0));
		assertEquals("A text<br>", song.getPartText(1));
		assertEquals(1, song.getLineCount(1));
		// Columns are keyed by the fret's offset in the row text. "-12--3-|" has 12 at 1 and 3 at
		// 5, the B row has 5 at 2, and the seventh row has 7 at 5. That gives three columns, at
		// offsets 1, 2 and 5.
		assertEquals(3, song.getColumnCount(1, 0));
		assertEquals(12, song.getFret(1, 0, 0, 0));
		assertEquals(2, song.getStringNumber(1, 0, 1, 0));
		// Offset 5 holds string 1, fret 3 and string 7, fret 7. Rows are added in order, so string
		// 1 comes first.
		assertEquals(2, song.getNoteCount(1, 0, 2));
		assertEquals(7, song.getStringNumber(1, 0, 2, 1));
		assertEquals(7, song.getFret(1, 0, 2, 1));
		// String 7 is not on the fretboard: only string 1's note of that column is drawn.
		FretNote[][] notes = JimiTabsActivity.buildNotes(song, 1, 0, 2, 1);
		// Index 5 is string 1, as in the 6 - string indexing below. Its pitch is 64 + 3 = 67, and
		// 67 % 12 = 7 names "G".
		assertEquals(3, notes[5][0].fret);
		assertEquals("G", notes[5][0].text);
	}

	@Test
	public void fileWithoutTabRowsIsAnEmptySong() throws Exception {
		// No line matches ROW, so the song gets no lines. [Intro] still opens part 0, which
		// endPart keeps because no earlier part shares its name.
		SongLoader song = parse("Just words\n[Intro]\nno rows here\n");
		assertEquals(0, song.getLineCount(song.getPartOrder().get(0)));
		setSong("Just words\n", "empty");
		JimiTabsActivity main = startMain();
		assertEquals(0, main.tabGrid.getAdapter().getCount());
		assertEquals("| 1 |", text(main, R.id.positionToggle));
		// With no lines to play, playback stays stopped once queued work has run.
		main.playback.play();
		idle();
		assertFalse(main.playback.isPlaying());
	}

	@Test
	public void demoListLoadsThePickedDemo() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuDemoTabs);
		TabDemoListActivity list = startNext(main, TabDemoListActivity.class);
		// The list holds eight demos in titleIds order. Its first row loads demoTabTitle2.
		assertEquals(8, list.getListAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(list.getString(TabDemoListActivity.titleIds[i]), list.getListAdapter().getItem(i));
		}
		clickRow(list, 0);
		waitFor(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		SongLoader song = SongLoader.getInstance();
		assertEquals(list.getString(R.string.demoTabTitle2), song.getTitle());
		assertEquals(song.getLineCount(song.getPartOrder().get(0)), main.tabGrid.getAdapter().getCount());
		// Fretboard rows run 6 - string number, so string 1 is row 5.
		FretNote first = fretboardNotes(main)[6 - song.getStringNumber(song.getPartOrder().get(0), 0, 0, 0)][0];
		assertEquals(song.getFret(song.getPartOrder().get(0), 0, 0, 0), first.fret);
	}

	@Test
	public void fileBrowserOpensFoldersLoadsFilesAndRemembersTheFolder() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuOpenFile);
		assertEquals("file:///", shadowOf(main).getNextStartedActivity().getDataString());

		File sub = folder.newFolder("tabs");
		Files.write(new File(sub, "riff.txt").toPath(), "[Riff]\ne|-5-7-|\n".getBytes("UTF-8"));
		// Remembering the temporary root makes the browser open there.
		Preferences.putString(R.string.prefLastTabFolder, folder.getRoot().getPath());
		shadowOf(main).clickMenuItem(R.id.menuOpenFile);
		TabFileListActivity browser = startNext(main, TabFileListActivity.class);
		// Row 0 is the listed folder itself, and clicking it goes up. Folders sort before files,
		// so row 1 is the tabs folder.
		assertEquals(folder.getRoot(), browser.getFileAt(0));
		clickRow(browser, 1);
		assertEquals(sub, browser.getFileAt(0));
		clickRow(browser, 0);
		assertEquals(folder.getRoot(), browser.getFileAt(0));
		clickRow(browser, 1);

		// A file that can no longer be opened shows the reason.
		File gone = new File(sub, "zz.txt");
		Files.write(gone.toPath(), new byte[0]);
		// zz.txt is listed first and only then deleted. Its row stays as row 2, after riff.txt, by
		// name.
		browser.getAdapter().notifyDataSetChanged();
		gone.delete();
		clickRow(browser, 2);
		assertTrue(message(shownDialog(R.string.errorTitle)).contains("zz.txt"));

		// Row 1 is riff.txt. Loading it finishes the browser, and the folder it came from becomes
		// the remembered one, which the next open menu starts in.
		clickRow(browser, 1);
		waitFor(browser::isFinishing);
		assertEquals("riff.txt", SongLoader.getInstance().getTitle());
		assertEquals(sub.getPath(), Preferences.getString(R.string.prefLastTabFolder));
		shadowOf(main).clickMenuItem(R.id.menuOpenFile);
		assertEquals(Uri.parse("file://" + sub.getPath()), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void browserStaysInTheProgramsOwnFiles() throws Exception {
		JimiTabsActivity main = startMain();
		// A folder inside the program's own files.
		File data = new File(main.getFilesDir(), "data");
		TabFileListActivity browser = Robolectric.buildActivity(TabFileListActivity.class,
				new Intent().setData(Uri.parse("file://" + data.getPath()))).setup().get();
		assertEquals(main.getString(R.string.internalStorageNotice), ShadowToast.getTextOfLatestToast());
		// Here row 0 does not climb out of that folder.
		clickRow(browser, 0);
		assertEquals(data, browser.getFileAt(0));
	}

	@Test
	public void renameAndDeleteActOnThePickedFile() throws Exception {
		File tab = folder.newFile("old.txt");
		File other = folder.newFile("other.txt");
		TabFileListActivity browser = Robolectric.buildActivity(TabFileListActivity.class,
				new Intent().setData(Uri.fromFile(folder.getRoot()))).setup().get();
		shadowOf(browser).clickMenuItem(R.id.menuRename);
		// Rename mode changes the row layout of files. Row 1 is old.txt, and other.txt follows it
		// by name.
		assertEquals(R.layout.rename_item, browser.getItemLayout(1, tab));
		clickRow(browser, 1);
		AlertDialog rename = shownDialog(R.string.rename);
		assertEquals("old.txt", browser.nameField.getText().toString());
		browser.nameField.setText("new.txt");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(folder.getRoot(), "new.txt").exists());
		assertFalse(tab.exists());
		assertEquals(R.layout.file_item, browser.getItemLayout(1, tab));

		shadowOf(browser).clickMenuItem(R.id.menuDelete);
		assertEquals(R.layout.delete_item, browser.getItemLayout(2, other));
		// new.txt sorts before other.txt, so row 2 is still other.txt. After the delete, only the
		// folder row and new.txt remain.
		clickRow(browser, 2);
		assertFalse(other.exists());
		assertEquals(2, browser.getListAdapter().getCount());
	}

	@Test
	public void reloadIsLockedAndRereadsTheFileBehindTheCheck() throws Exception {
		File tab = folder.newFile("song.txt");
		Files.write(tab.toPath(), "e|-1-|\n".getBytes("UTF-8"));
		Preferences.putString(R.string.prefLastTabFolder, folder.getRoot().getPath());
		runTasksInline();
		// A null activity means nothing is finished after loading. The title matters because
		// reload reads that name from the remembered folder.
		SongLoader.load(null, Files.newInputStream(tab.toPath()), "song.txt");
		waitFor(() -> "song.txt".equals(SongLoader.getInstance().getTitle()));
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuReload);
		assertNotNull(shownDialog(R.string.info_title));
		// The reload menu only shows the info dialog, so the song is unchanged.
		assertEquals(1, SongLoader.getInstance().getFret(0, 0, 0, 0));

		Files.write(tab.toPath(), "e|-9-|\n".getBytes("UTF-8"));
		// reload rereads song.txt from the remembered folder in the background. The new fret
		// reaches the fretboard's string 1 row.
		SongLoader.getInstance().reload();
		waitFor(() -> SongLoader.getInstance().getFret(0, 0, 0, 0) == 9);
		assertEquals(9, fretboardNotes(main)[5][0].fret);
	}
}
