package com.vallenor.library.fragment.alerts;
// TEMPORARY until the list machinery lands
import android.os.Bundle;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.fragment.AbstractFragment;
public class AlertsFragment extends AbstractFragment<AlertsArea, ChurchActivity> {
    public static AlertsFragment newInstance(Bundle args) { AlertsFragment f = new AlertsFragment(); f.setArguments(args); return f; }
}
