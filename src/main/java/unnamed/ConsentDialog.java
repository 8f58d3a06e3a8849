/*
 * Shows a modal consent dialog in the locale stored under the "lang" preference. Only accepting
 * dismisses it: it records the consent flag in default shared preferences, logs a first or repeat
 * acceptance event and notifies the listener. Declining logs an event and opens the privacy policy
 * in a browser while the dialog stays open. Set title and message before the dialog is shown;
 * onCreate reads them once.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.renreto.smiley.R;

import java.util.Locale;

public class ConsentDialog extends Dialog {
  public String message;

  public ConsentListener listener;

  public String title;

  public ConsentDialog(Context context) {
    super(context);
  }

  public ConsentDialog(Context context, ConsentListener listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Falls back to English when no language has been saved.
    ShareUtils.setAppLocale(getContext(),new Locale(getContext().getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang","en")));
    // The no-title feature has to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.consent_layout);
    // A transparent window background leaves only the layout's own drawing visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Back presses and outside touches can't close it, so a choice is required.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    TextView titleView = findViewById(R.id.consentTitle);
    TextView messageView = findViewById(R.id.consentMsg);
    // Empty or null title and message leave the layout's default texts in place.
    if (!TextUtils.isEmpty(this.title))
      titleView.setText(this.title);
    if (!TextUtils.isEmpty(this.message))
      messageView.setText(Html.fromHtml(this.message));
    messageView.setLinksClickable(true);
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
    findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ConsentDialog.this.dismiss();
        // The check runs before the flag is written below, so only the very first acceptance logs
        // CONSENT_ACCEPTED.
        if(!sp.contains("consent_accepted")) {
          FlurryAgent.logEvent("CONSENT_ACCEPTED",true);
        } else {
          FlurryAgent.logEvent("CONSENT_RE_ACCEPTED",true);
        }
        sp.edit().putBoolean("consent_accepted",true).apply();
        // The listener is optional; without one, acceptance only dismisses and records.
        if (ConsentDialog.this.listener != null)
          ConsentDialog.this.listener.onConsentAccepted();
      }
    });
    findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FlurryAgent.logEvent("CONSENT_REVIEWED",true);
        // startActivity throws if no app can open the link; the exception message is shown in a
        // toast instead of crashing.
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/privacypolicy.html"));
          ConsentDialog.this.getContext().startActivity(intent);
        } catch (Exception e) {
          Toast.makeText(ConsentDialog.this.getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
