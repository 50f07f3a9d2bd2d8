package com.pellelor.lagujkt48terbaru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogHelper {
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, new Object[]{context.getString(R.string.app_name)});
        // The same themed wrapper inflates the view and later builds the dialog, so both take the
        // AboutDialog style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(wrapper, R.layout.about_dialog, null);
        TextView appVersion = (TextView)view.findViewById(R.id.app_version);
        // Each view is looked up and null-checked on its own, so a layout that leaves out any of
        // these ids still builds.
        if(appVersion != null) {
            // Html.fromHtml lets markup in the formatted resource string render as styled text.
            appVersion.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{getAppVersion(context)})));
        }

        TextView appDeveloper = (TextView)view.findViewById(R.id.app_developer);
        if(appDeveloper != null) {
            // The developer view is set to VISIBLE here, so it shows even if the layout starts it
            // hidden or gone.
            appDeveloper.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{"<b>sample_dev</b>"})));
            appDeveloper.setVisibility(View.VISIBLE);
        }

        TextView buildVersion = (TextView)view.findViewById(R.id.build_version);
        if(buildVersion != null) {
            buildVersion.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.6.2/336"}));
        }

        TextView copyright = (TextView)view.findViewById(R.id.copyright);
        if(copyright != null) {
            copyright.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2016"}));
        }

        View separator = view.findViewById(R.id.about_separator);
        if(separator != null) {
            separator.setVisibility(View.VISIBLE);
        }

        View aboutAndromo = view.findViewById(R.id.about_andromo);
        if(aboutAndromo != null) {
            // GONE is used rather than INVISIBLE, so each hidden view also gives up its layout
            // space.
            aboutAndromo.setVisibility(View.GONE);
        }

        View andromoLogo = view.findViewById(R.id.andromo_logo);
        if(andromoLogo != null) {
            andromoLogo.setVisibility(View.GONE);
        }

        View andromoBanner = view.findViewById(R.id.andromo_banner);
        if(andromoBanner != null) {
            andromoBanner.setVisibility(View.GONE);
        }

        TextView customText = (TextView)view.findViewById(R.id.custom_text);
        if(customText != null) {
            customText.setVisibility(View.GONE);
        }

        Analytics.isEnabled();
        View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if(analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }

        // The OK button gets a null listener, and an AlertDialog button dismisses the dialog on
        // click by default.
        return (new AlertDialog.Builder(wrapper)).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    /**
     * Returns the package's versionName, or "" if the package manager cannot find this package.
     */
    private static String getAppVersion(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        return versionName;
    }
}
