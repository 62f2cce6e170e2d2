/*
 * Supplies the settings that the base advertising screen asks for: a load timeout, a query string
 * of common request parameters, the server host, and where to go afterwards. Both exit paths open
 * the home screen and then finish this activity so it is not left on the back stack.
 */
package com.lorbenix.wiki.activities;

import com.lorbenix.advertise.JMAdvertiseActivity;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.util.HashMap;

public class AdvertiseActivity extends JMAdvertiseActivity {

    @Override
    protected int loadTimeout() {
        return 5;
    }

    @Override
    protected String loadParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        CommParamsUtil.getCommParamMap(getApplicationContext(), param);
        return CommParamsUtil.getParamsString(param);
    }

    @Override
    protected String loadServerEnv() {
        return HttpConstants.BASE_HOST;
    }

    @Override
    protected void jumeDefauleActivity() {
        Navigator.navigatorToHome(this);
        finish();
    }

    @Override
    protected void jumpDirectActivity(int type, String url) {
        // The type and url chosen by the base class are passed to the home screen unchanged.
        Navigator.navigatorToHome(this, type, url);
        finish();
    }

}
