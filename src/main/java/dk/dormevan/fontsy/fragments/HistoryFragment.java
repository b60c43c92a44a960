/*
 * Shows History's entries in a list and hands a tapped entry to the host activity. The adapter
 * wraps History's live list, and the fragment registers as a change listener while its view
 * exists, so each change to History refreshes the rows. onAttach requires the activity to
 * implement HistoryEntryListener and fails early when it does not.
 */
package dk.dormevan.fontsy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.controllers.History;

import unnamed.HistoryChangeListener;
import unnamed.HistoryEntryListener;

/**
 * The history page: the shared texts, newest first. A tap hands the entry to the host activity,
 * which must implement HistoryEntryListener.
 */
public class HistoryFragment extends Fragment implements HistoryChangeListener {

    private ArrayAdapter<History.Entry> adapter;
    private HistoryEntryListener listener;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so the fault shows up
            // when the fragment attaches, not on the first tap.
            listener = (HistoryEntryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HistoryEntryListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ListView list = (ListView) view.findViewById(R.id.fragment_history_list);
        // The adapter shares History's list instead of copying it, and each row shows the entry's
        // toString, the converted text.
        adapter = new ArrayAdapter<History.Entry>(getActivity(), R.layout.v_history_entry,
                History.getInstance().getEntries());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list History holds.
                listener.onEntryClick(adapter.getItem(position));
            }
        });
        // This pairs with the removal in onDestroyView, so History does not keep a listener whose
        // view is gone.
        History.getInstance().addHistoryChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        History.getInstance().removeHistoryChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment does not keep a reference to a detached activity.
        listener = null;
    }

    @Override
    public void onHistoryChange(int newIndex) {
        // The index is ignored; every change refreshes the whole list.
        adapter.notifyDataSetChanged();
    }
}
