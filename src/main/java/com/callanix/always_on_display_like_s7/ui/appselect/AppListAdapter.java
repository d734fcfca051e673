/*
 * Lists every installed application with a checkbox in a dialog and reports which package names
 * are checked. show opens the dialog with a progress view and builds the adapter off the UI thread
 * through DelayedTask, DelayedThread and AdapterLoader. DialogSetup then installs the adapter
 * along with the item, OK and Cancel handlers. Rows are bound through ViewHolder, and the
 * selection itself lives in each AppEntry.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;

import com.callanix.always_on_display_like_s7.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AppListAdapter extends ArrayAdapter {

   private final LayoutInflater inflater;
   /**
    * Shared by all calls to show; it holds the most recently opened dialog, so a new show
    * dismisses any previous dialog still on screen.
    */
   private static final Dialog[] currentDialog = new Dialog[1];

   AppListAdapter(Context context, Iterable<CharSequence> initialSelect) {
      super(context, R.layout.app_info);

      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      PackageManager pManager = context.getPackageManager();
      List<ApplicationInfo> apps = pManager.getInstalledApplications(PackageManager.GET_META_DATA);

      // Labels and icons are loaded for every app up front, which is why construction runs off the
      // UI thread. Each app is checked against initialSelect by a linear scan and starts checked
      // when a listed name equals its package name.
      for (ApplicationInfo ai : apps) {
         boolean found = false;
         for (CharSequence inited : initialSelect)
            if (inited.equals(ai.packageName)) {
               found = true;
               break;
            }
         add(new AppEntry(found, ai.packageName, ai.loadLabel(pManager), ai.loadIcon(pManager)));
      }

      notifyDataSetChanged();
   }

   /**
    * Returns the checked package names in adapter order, or an empty collection when nothing is
    * checked.
    */
   final Collection<CharSequence> getSelectedPackages() {
      Collection<CharSequence> selectedApps = new ArrayList<CharSequence>(100);
      int count = getCount();
      for (int i = 0; i < count; ++i) {
         AppEntry entry = (AppEntry) getItem(i);
         if (entry.isSelected()) selectedApps.add(entry.getPackageName());
      }

      return selectedApps;
   }

   public static void show(Context context, CharSequence title, List<CharSequence> selected, Runnable onOkListener) {
      final Dialog dialog = new Dialog(context, R.style.Theme_Activity);
      if (title != null) dialog.setTitle(title);
      else dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.apps);
      dialog.show();

      if (currentDialog[0] != null && currentDialog[0].isShowing())
         currentDialog[0].dismiss();
      currentDialog[0] = dialog;

      // One-element array, so that AdapterLoader can hand the built adapter to DialogSetup.
      final AppListAdapter[] adapterHolder = {null};

      // the adapter is built on a worker thread, then the dialog is filled on the UI thread
      postDelayed(new AdapterLoader(adapterHolder, context, selected), new DialogSetup(dialog, adapterHolder, selected, onOkListener), dialog.findViewById(R.id.progress));
   }

   /**
    * The 1 ms post defers the work until the UI thread runs its queue, so the dialog and its
    * progress view can appear first. view must be non-null, so the dialog layout needs a progress
    * view.
    */
   private static void postDelayed(final Runnable task, Runnable onFinished, View view) {
      view.postDelayed(new DelayedTask(task, view, onFinished), 1L);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      View row = convertView;

      // A new row gets a ViewHolder that stores itself as the row's tag; a recycled row recovers
      // its holder from that tag.
      if (row == null) {
         row = inflater.inflate(R.layout.app_info, parent, false);
         holder = new ViewHolder(row);
      }
      else holder = (ViewHolder) row.getTag();

      holder.bind((AppEntry) getItem(position));

      return row;
   }
}
