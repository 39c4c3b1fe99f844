/*
 * Lists the device's contacts that have a phone number, each with a name and a photo, for an
 * adapter-backed list view. The constructor starts a background thread that reads the contacts
 * provider and posts one ContactRecord per contact to a Handler. handleMessage appends each record
 * to mValues and calls notifyDataSetChanged, so the list fills in gradually on the handler's
 * thread. getView binds a record's image and name into an item_contact row.
 */
package com.tordaren.sales.callrecorder;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaren.sales.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyContactsAdapter extends BaseAdapter implements Handler.Callback {
    private Context context;
    private List<ContactRecord> mValues;
    /**
     * Handler(Callback) binds to the Looper of the thread that creates the adapter, so the adapter
     * must be built on a thread with a Looper, such as the main thread; mValues is then only
     * changed on that thread.
     */
    private Handler handler = new Handler(this);
    @Override
    public boolean handleMessage(Message msg) {
        // Messages without a record are ignored; each record is appended in the order the cursor
        // produced it.
        if (msg.obj != null) {
            mValues.add((ContactRecord) msg.obj);
            notifyDataSetChanged();
        }
        return false;
    }

    public class ContactRecord {
        String name;
        Drawable image;
        String contactId;
    }

    public MyContactsAdapter(Context context) {
        this.context = context;
        // The list starts empty, so getCount returns 0 until the background thread's first message
        // is handled.
        loadAdapter(context);
    }

    private void loadAdapter(final Context context) {

        mValues = new ArrayList<>();


        // Contacts are read on a background thread and posted to the handler one by one
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // A null projection and selection fetch every column of every contact; filtering
                // happens in the loop below.
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    // HAS_PHONE_NUMBER is read as a string and parsed, so only contacts with a
                    // value above 0 become records.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        ContactRecord record = new ContactRecord();
                        record.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        record.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        InputStream is;
                        // The contact URI built from the _ID is needed to open the stored photo
                        // stream.
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(record.contactId));

                        is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

                        if (is != null) {
                            record.image = new BitmapDrawable(context.getResources(), is);
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        } else {
                            // Lollipop and later take a theme argument, passed as null; older
                            // versions use the one-argument overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                record.image = context.getResources().getDrawable(R.drawable.ic_user, null);
                            } else {
                                record.image = context.getResources().getDrawable(R.drawable.ic_user);
                            }
                        }

                        // Each record is sent separately so rows appear as soon as they are read,
                        // not after the whole scan.
                        Message msg = Message.obtain();
                        msg.obj = record;
                        handler.sendMessage(msg);

                    }
                }
                cursor.close();

            }
        };

        Thread thread = new Thread(r);
        thread.start();

    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are stable only while records are appended at the
        // end.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRecord record = mValues.get(position);
        View view = convertView;
        // Recycled rows are reused; only a missing view is inflated, and both text and image are
        // always reset.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.item_contact, parent, false);
        }

        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageDrawable(record.image);


        TextView textView = view.findViewById(R.id.textView);
        textView.setText(record.name);

        // return the view
        return view;
    }
}
