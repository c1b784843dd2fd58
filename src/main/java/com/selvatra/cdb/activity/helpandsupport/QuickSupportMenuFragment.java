package com.selvatra.cdb.activity.helpandsupport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.QuickSupportMenuAdapter;
import com.selvatra.cdb.model.Support;

import java.util.ArrayList;
import java.util.List;

/**
 * Help menu. The row position is the support type QuickSupportDetailsActivity reads (0 to 3).
 */
public class QuickSupportMenuFragment extends Fragment {

    private static final int[] MENU = {R.string.lable_report_missing_card, R.string.lable_change_debit_card_limit,
            R.string.lable_change_credit_card_limit, R.string.lable_request_banking_statement};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_support_menu, container, false);

        List<Support> supportList = new ArrayList<>();
        for (int i = 0; i < MENU.length; i++) {
            supportList.add(new Support(String.valueOf(i), getString(MENU[i]), i));
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new QuickSupportMenuAdapter(getActivity(), supportList));
        return view;
    }
}
