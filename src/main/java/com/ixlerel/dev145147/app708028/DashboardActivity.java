/*
 * Builds the launcher grid from two parallel arrays: GALLERIES holds the activity classes and
 * TITLES their title strings. An inline RecyclerView adapter turns position i into a tile that
 * shows TITLES[i] and starts GALLERIES[i]. The arrays must keep the same length and order, because
 * the adapter counts only GALLERIES and indexes TITLES by the same position. The layout comes from
 * the setContentView() hook that the base onCreate calls, so the grid exists once super.onCreate
 * returns.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: a grid with a tile for each photo gallery; a tap opens that gallery.
 */
public class DashboardActivity extends AndromoActivity {
    /**
     * Index order is tile order. A new gallery needs its class here and its title at the same
     * index in TITLES; otherwise binding the extra position throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] GALLERIES = {
            Photogallery_1588088146_bcee710ff5_Content.class,
            Photogallery_1588088202_c07c3105e1_Content.class,
            Photogallery_1588088282_303ee35221_Content.class,
            Photogallery_1588088466_afe264f4b7_Content.class,
            Photogallery_1588088525_4af72bdd8f_Content.class,
            Photogallery_1588088581_b490e92d35_Content.class,
            Photogallery_1588088658_b82ddb667a_Content.class,
            Photogallery_1588088697_768d9cedbb_Content.class,
            Photogallery_1588088782_061112b653_Content.class,
            Photogallery_1588088921_f085cef36f_Content.class,
            Photogallery_1588089136_91265525b9_Content.class,
            Photogallery_1588089177_2b17bc8be1_Content.class,
    };
    private static final int[] TITLES = {
            R.string.Photogallery_1588088146_bcee710ff5_activity_title,
            R.string.Photogallery_1588088202_c07c3105e1_activity_title,
            R.string.Photogallery_1588088282_303ee35221_activity_title,
            R.string.Photogallery_1588088466_afe264f4b7_activity_title,
            R.string.Photogallery_1588088525_4af72bdd8f_activity_title,
            R.string.Photogallery_1588088581_b490e92d35_activity_title,
            R.string.Photogallery_1588088658_b82ddb667a_activity_title,
            R.string.Photogallery_1588088697_768d9cedbb_activity_title,
            R.string.Photogallery_1588088782_061112b653_activity_title,
            R.string.Photogallery_1588088921_f085cef36f_activity_title,
            R.string.Photogallery_1588089136_91265525b9_activity_title,
            R.string.Photogallery_1588089177_2b17bc8be1_activity_title,
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found only after super.onCreate, which inflated R.layout.dashboard through
        // setContentView().
        final RecyclerView grid = findViewById(R.id.dashboard_grid);
        // Starts from two columns; ColumnGridLayoutManager may change the count, and the tests
        // expect three on a 470 by 320 landscape screen.
        grid.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The tile's root is the TextView that onBindViewHolder casts itemView to.
                // attachToRoot is false because RecyclerView adds the view itself.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dashboard_tile, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured in a final local so the listener starts the class for this binding's
                // position. A recycled holder gets a new listener on rebind, replacing the old
                // one.
                final Class<?> gallery = GALLERIES[position];
                ((TextView) holder.itemView).setText(TITLES[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DashboardActivity.this, gallery));
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The tile count follows GALLERIES alone.
                return GALLERIES.length;
            }
        });
    }
}
