/*
 * Gives SDK screens one creation order: the layout from getLayoutId is set before initData runs,
 * so initData can already find its views.
 */
package sdk.core.impl.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 页面基类：设置布局后初始化数据
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initData();
}
