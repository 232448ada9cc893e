package com.velmeria.fonb.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velmeria.fonb.R;

class SlidePanelToggleListener implements View.OnClickListener
{
	final ActiveCallsView activeCallsView;
	
	SlidePanelToggleListener(ActiveCallsView paramActiveCalls)
	{
		activeCallsView = paramActiveCalls;
	}
	
	@Override
	public void onClick(View v)
	{
		
		Animation anim;
		// ringbackLooping also serves as the open/closed flag of the DTMF panel. When false, the
		// click shows the panel with move_up. When true, it hides the panel with move_down.
		if (ActiveCallsView.ringbackLooping == false)
		{
			ActiveCallsView.ringbackLooping = true;
			activeCallsView.dtmfLayout.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_up);
			activeCallsView.dtmfLayout.startAnimation(anim);
		}else {
			
			ActiveCallsView.ringbackLooping = false;
			anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_down);
			activeCallsView.dtmfLayout.startAnimation(anim);
			activeCallsView.dtmfLayout.setVisibility(View.GONE);
		}
	}
}
