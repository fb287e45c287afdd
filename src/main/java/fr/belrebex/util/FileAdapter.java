package fr.belrebex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder: first the folder itself, whose row goes up, then its folders and its files, each
 * by name. The list is read again on every notifyDataSetChanged.
 */
public class FileAdapter extends BaseAdapter implements Comparator<File> {

	private final FileListActivity activity;

	private File directory;

	List files;

	public FileAdapter(FileListActivity activity, File directory) {
		this.activity = activity;
		setDirectory(directory);
	}

	/**
	 * A null folder (the root's parent) keeps the current one.
	 */
	public void setDirectory(File directory) {
		if (directory != null) {
			this.directory = directory;
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		File[] entries = directory.listFiles(activity.fileFilter);
		List<File> list = entries == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(entries));
		Collections.sort(list, this);
		list.add(0, directory);
		files = list;
		super.notifyDataSetChanged();
	}

	@Override
	public int compare(File a, File b) {
		return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		File file = (File) getItem(position);
		// Rows are not reused: their layout follows the action that waits for a pick.
		TextView view = (TextView) activity.getLayoutInflater().inflate(activity.getItemLayout(position, file), parent, false);
		view.setText(position == 0 ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
		return view;
	}
}
