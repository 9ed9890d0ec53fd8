package com.vallenor.library.thub;
// TEMPORARY until the list machinery lands
import android.os.Bundle;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.fragment.AbstractFragment;
public class GivingHistoryFragment extends AbstractFragment<GivingHistoryArea, ChurchActivity> {
    public static GivingHistoryFragment newInstance(Bundle args) { GivingHistoryFragment f = new GivingHistoryFragment(); f.setArguments(args); return f; }
}
