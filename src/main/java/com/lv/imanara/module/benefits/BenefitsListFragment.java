/*
 * Shows one benefit category as a vertical list. newInstance stores the category in the fragment
 * arguments. Each onCreateView reads the category back, loads that category's items from the
 * BenefitRepositoryImpl singleton in one call, and passes them with the listener to
 * BenefitsListRecyclerViewAdapter. The listener is the host activity when the host implements
 * OnListFragmentInteractionListener, and detail and button events go to it.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

/**
 * カテゴリー毎の特典一覧を表示するフラグメント
 */
public class BenefitsListFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_BENEFIT_CATEGORY = "benefit_category";

    /**
     * Restored from the arguments in every onCreateView, so it survives recreation without saved
     * instance state.
     */
    private BenefitCategory mBenefitCategory;

    /**
     * Null when the host does not implement the interface, and again after onDetach.
     */
    private OnListFragmentInteractionListener mListener;

    public BenefitsListFragment() {
    }

    public static BenefitsListFragment newInstance(int sectionNumber, BenefitCategory benefitCategory) {
        BenefitsListFragment fragment = new BenefitsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putParcelable(ARG_BENEFIT_CATEGORY, benefitCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are set only through newInstance. A fragment built with the bare constructor
        // has no arguments and fails here.
        mBenefitCategory = getArguments().getParcelable(ARG_BENEFIT_CATEGORY);
        View view = inflater.inflate(R.layout.fragment_benefits_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The items are read once, when the view is created, so later repository changes appear
        // only after the view is rebuilt.
        recyclerView.setAdapter(new BenefitsListRecyclerViewAdapter(mBenefitCategory,
                BenefitRepositoryImpl.getInstance(getContext()).getListByCategory(mBenefitCategory), mListener, true));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onSeeDetail(BenefitData benefitData);

        void onSearchShopAndAddToFavoriteButtonClick();

        void onFetchAllButtonClick();
    }
}
