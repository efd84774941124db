/*
 * Web screen that, when re-launched with the extra "from" set to "web", adds the user's id and
 * phone to the page URL and clears urlWeb's history once the page finishes.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;

import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;

public class ServiceIntroductionWebActivity extends BaseWebActivity {

    /**
     * Stays empty until onNewIntent sees from=web, and pagePinish checks it.
     */
    String intentfrom=""; //fromweb

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String from = intent.getStringExtra("from");
        if("web".equals(from)){
            intentfrom="web";
            // The uid, phone and mobile parameters are added or replaced, and both phone and
            // mobile carry the user's phone number.
            if(urlWeb!=null)
                web_url = UrlUtils.addReplaceParam(web_url, "uid="+ UserUtils.getInstance().getUserid(),"phone="+UserUtils.getInstance().getUserPhone(),"mobile="+ UserUtils.getInstance().getUserPhone());
        }
    }

    @Override
    public void pagePinish() {
        super.pagePinish();

        if("web".equals(intentfrom)){
            urlWeb.clearHistory();
        }
    }
}
