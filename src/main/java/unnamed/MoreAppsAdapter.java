package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renreto.smiley.R;

import org.json.JSONArray;

/**
 * Grid cells of the drawer's "more apps" list, one per app entry, each showing the app's "name".
 */
public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray apps;

    public MoreAppsAdapter(Context context, JSONArray apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.length();
    }

    /**
     * The entry's JSONObject, with its "pkg" and "name".
     */
    @Override
    public Object getItem(int position) {
        return apps.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.moreapps_item, parent, false));
        cell.setText(apps.optJSONObject(position).optString("name"));
        return cell;
    }
}
