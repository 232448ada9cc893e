/*
 * Toggles the DTMF panel of an ActiveCallsView with a slide animation, flipping the static
 * dtmfPanelOpen flag so the next click does the reverse.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velmeria.fonb.R;

class SlidePanelToggleListener implements View.OnClickListener
{
	final ActiveCallsView activeCallsView;
	
	SlidePanelToggleListener(ActiveCallsView activeCallsView)
	{
		this.activeCallsView = activeCallsView;
	}
	
	@Override
	public void onClick(View v)
	{
		
		Animation anim;
		// When the DTMF panel is closed, the click shows it with move_up. When open, it hides it
		// with move_down.
		if (!ActiveCallsView.dtmfPanelOpen)
		{
			// The flag is static on ActiveCallsView, so it is shared by every instance rather than
			// kept per panel.
			ActiveCallsView.dtmfPanelOpen = true;
			// Made visible before the animation starts so move_up has a shown view to play on.
			activeCallsView.dtmfLayout.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_up);
			activeCallsView.dtmfLayout.startAnimation(anim);
		}else {
			
			ActiveCallsView.dtmfPanelOpen = false;
			anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_down);
			activeCallsView.dtmfLayout.startAnimation(anim);
			activeCallsView.dtmfLayout.setVisibility(View.GONE);
		}
	}
}
