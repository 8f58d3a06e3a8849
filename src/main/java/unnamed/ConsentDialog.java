package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.renreto.smiley.R;

import java.util.Locale;

public class ConsentDialog extends Dialog {
  public String message;

  public ConsentListener listener;

  public String title;

  public ConsentDialog(Context paramContext) {
    super(paramContext);
  }

  public ConsentDialog(Context paramContext, ConsentListener paramConsentListener) {
    super(paramContext);
    this.listener = paramConsentListener;
  }

  @Override
  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Applies the stored "lang" preference, "en" when unset, before the layout is inflated so its
    // strings resolve in that locale.
    ShareUtils.setAppLocale(getContext(),new Locale(getContext().getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang","en")));
    // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.consent_layout);
    // Color 0 makes the window background fully transparent, leaving only the layout's own drawing
    // visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // Back and outside touches cannot close the dialog. Only the accept button dismisses it;
    // decline leaves it showing.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    TextView textView1 = (TextView)findViewById(R.id.consentTitle);
    TextView textView2 = (TextView)findViewById(R.id.consentMsg);
    // An empty title or message keeps the text already set in the layout.
    if (!TextUtils.isEmpty(this.title))
      textView1.setText(this.title);
    if (!TextUtils.isEmpty(this.message))
      textView2.setText(Html.fromHtml(this.message));
    textView2.setLinksClickable(true);
    textView2.setMovementMethod(LinkMovementMethod.getInstance());
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
    findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View param1View) {
        ConsentDialog.this.dismiss();
        // The first acceptance is told apart from later ones by whether the key exists at all,
        // whatever its stored value.
        if(!sp.contains("consent_accepted")) {
          FlurryAgent.logEvent("CONSENT_ACCEPTED",true);
        } else {
          FlurryAgent.logEvent("CONSENT_RE_ACCEPTED",true);
        }
        // apply() writes asynchronously, so the listener may run before the flag reaches disk.
        sp.edit().putBoolean("consent_accepted",true).apply();
        if (ConsentDialog.this.listener != null)
          ConsentDialog.this.listener.onConsentAccepted();
      }
    });
    findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View param1View) {
        // Decline opens the privacy policy in a viewer and leaves the dialog open. Any launch
        // failure is shown as a toast with the exception message.
        FlurryAgent.logEvent("CONSENT_REVIEWED",true);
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
