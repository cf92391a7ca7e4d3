/*
 * Hosts a single CardView inflated from fragment_adapter and exposes it through getCardView, which
 * returns null until onCreateView has run.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinia.kaokaoba.R;

public class CardFragment  extends Fragment {

    private CardView cardView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adapter, container, false);
        cardView = (CardView) view.findViewById(R.id.cardView);
        // Lets the card's elevation be raised to eight times its current value within the shadow
        // space CardView reserves.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
        return view;
    }

    public CardView getCardView() {
        return cardView;
    }
}
