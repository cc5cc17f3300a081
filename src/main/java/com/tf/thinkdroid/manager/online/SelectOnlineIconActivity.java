/*
 * Shows every online account as a bouncing icon in rows of up to four, then an add-account icon,
 * and returns the tapped icon's tag as onlineTag with RESULT_OK. With no accounts it shows a toast
 * and finishes before building any row.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

public class SelectOnlineIconActivity extends LordedorActivity implements OnClickListener {
    private String selectedTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_online);

        // Rows are added to the content container of the select_online layout.
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();
        ArrayList<OnlineAccount> services = serviceManager.getAccounts();

        // Returning here before the loop ensures at least one row exists for the add icon below.
        if (services.size() == 0) {
            Toast.makeText(SelectOnlineIconActivity.this, "no online services", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        LinearLayout streamsLayout = null;

        for (int i = 0; i < services.size(); i++) {
            OnlineAccount service = services.get(i);
            // A new row starts for the first icon, when the current row holds four, or at index
            // (count + 1) % 4. With 6 accounts that index is 3, so icons 0 to 2 and 3 to 5 share
            // rows, and the add icon makes the second row four wide.
            if (streamsLayout == null || streamsLayout.getChildCount() >= 4 || i == (services.size() + 1) % 4) {
                streamsLayout = new LinearLayout(this);
                streamsLayout.setOrientation(LinearLayout.HORIZONTAL);
                streamsLayout.setGravity(Gravity.CENTER);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                MarginLayoutParams marginParams = new MarginLayoutParams(params);
                marginParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.select_online_margin_bottom);
                streamsLayout.setLayoutParams(new LayoutParams(marginParams));
                content.addView(streamsLayout);
            }
            ImageView imageView = new ImageView(this);
            imageView.setTag(service.getTag());
            if (service.getIcon() != null) {
                imageView.setImageDrawable(service.getIcon());
            } else {
                imageView.setBackgroundResource(service.getIconResId());
            }
            imageView.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Equal weights with MATCH_PARENT width split each row evenly among its icons.
            params.weight = 1;
            imageView.setLayoutParams(params);
            streamsLayout.addView(imageView);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
        }

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_add_account);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
        // The add icon joins whichever row the loop built last.
        streamsLayout.addView(imageView);
    }

    @Override
    public void onClick(View v) {
        // Only account icons reach here, since the add icon has its own click listener.
        selectedTag = (String) v.getTag();
        Intent intent = new Intent();
        intent.putExtra("onlineTag", selectedTag);
        setResult(RESULT_OK, intent);
        finish();
    }
}
