package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.UserListFactory;
import com.obroria.jelly.user.UserListListener;
import com.obroria.jelly.user.UserListModel;

public class DirectMessageFragment extends Fragment implements UserListListener {

    private GlancePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.direct_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderVisible(true);

        if (getActivity() instanceof UserListFactory) {
            UserListModel loader = ((UserListFactory) getActivity()).create(GlanceUserLoader.loaderName);
            if (loader != null) {
                adapter = new GlancePagerAdapter(loader, getChildFragmentManager());
                ((ViewPager) view.findViewById(R.id.direct_message_pager)).setAdapter(adapter);
                loader.addListener(this);
                loader.startLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onUserListChanged(UserListModel userListModel) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(visible ? TopBarState.Full : TopBarState.Hidden);
        }
    }
}
