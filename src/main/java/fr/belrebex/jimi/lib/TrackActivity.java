/*
 * Lists the song's tracks for a single choice and switches playback to the tapped part. Rows come
 * from a TrackAdapter over the shared SongLoader; a tap marks its row, maps the position through
 * the part order, and starts a SaveTrackTask behind a progress dialog unless that part is already
 * playing, in which case the activity just closes.
 */
package fr.belrebex.jimi.lib;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import fr.belrebex.util.DialogFactory;

public class TrackActivity extends ListActivity
{

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		final ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SongLoader songLoader = SongLoader.getInstance();
		setListAdapter(new TrackAdapter(this, songLoader));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		RadioButton button = (RadioButton)v.findViewById(R.id.trackRadioButton);
		button.setChecked(true);
		v.setBackgroundResource(R.drawable.selected_item_background);
		int padding = getResources().getDimensionPixelSize(R.dimen.itemPadding);
		// The padding is set after the background because setting a background drawable can
		// replace the view's padding.
		v.setPadding(padding, padding, padding, padding);
		// The list position is mapped through the part order, so rows need not match part
		// numbers.
		int selectedIndex = SongLoader.getInstance().getPartOrder().get(position);
		PlaybackController controller = PlaybackController.getInstance();
		if (controller.getCurrentPart() != selectedIndex)
		{
			Dialog dialog = DialogFactory.createProgressDialog(this);
			dialog.show();
			new SaveTrackTask(this, controller, selectedIndex, dialog).execute();
		}
		else
			finish();
	}

}
