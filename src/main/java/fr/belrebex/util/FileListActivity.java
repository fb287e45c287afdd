package fr.belrebex.util;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fr.belrebex.jimi.lib.R;

import java.io.File;
import java.io.FileFilter;

public class FileListActivity extends ListActivity
{
    // Set to false if the activity should not be browsable (i.e. no directory change support)
    private boolean browsable = true;
    FileFilter	fileFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        // Check the data associated with the incoming intent
        final Uri data = getIntent().getData();
        File currentDir;

        // An explicit directory in the intent takes priority over the storage defaults.
        if (data != null)
            // The activity has been requested for a specific directory : honor it
            currentDir = new File(data.getPath());
        else
        {
            final String state = Environment.getExternalStorageState();
            // Fall back to the filesystem root when no external storage is available
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                currentDir = new File("/");
            else
                currentDir = Environment.getExternalStorageDirectory();
        }

        setListAdapter(new FileAdapter(this, currentDir));
    }
  
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id)
  {
	  File file = (File)getListAdapter().getItem(position);
      openEntry(position, file);
  }

  protected void openEntry(int position, File file)
  {
    // When browsing is disabled, clicks change nothing here. Subclasses can override openEntry to
    // act on files.
    if (browsable)
      if (position == 0)
      {
        // Position 0 corresponds to "parent dir" entry
        File parent = file.getParentFile();
        openDirectory(parent);
      }
      else if (file.isDirectory())
        openDirectory(file);
	}

  public final BaseAdapter getAdapter()
  {
    return (BaseAdapter)getListAdapter();
  }

  protected int getItemLayout(int position, File file)
  {
	  return R.layout.file_item;
  }

  public final File getFirstFile()
  {
	  FileAdapter fileAdapter = (FileAdapter) getListAdapter();
	  // The result is null when the adapter has no file list or the list is empty.
	  if (fileAdapter.files == null || fileAdapter.files.size() == 0)
		  return null;
	  
	  return (File) fileAdapter.files.get(0);
  }

  private void openDirectory(File parent)
  {
    FileAdapter adapter = (FileAdapter) getListAdapter();
	adapter.setDirectory(parent);
  }

  public final void disableBrowsing()
  {
    browsable = false;
  }

  public final File getFileAt(int position)
  {
    return (File)getListAdapter().getItem(position);
  }

}
