/*
 * Checks DrawableIds against the generated R.drawable: both have the same fixed field count, each
 * name has the same value in both, and every id resolves to a drawable that loads from the app
 * package.
 */
package com.velmeria.fonb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

@RunWith(RobolectricTestRunner.class)
public class DrawableIdsTest {

	/** StripeFlashRunnable maps R.drawable values back to DrawableIds names, so each pair must agree. */
	@Test
	public void everyDrawableIdMatchesRAndLoadsFromTheAppPackage() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Field[] ids = DrawableIds.class.getFields();
		assertEquals(268, ids.length);
		assertEquals(268, R.drawable.class.getFields().length);
		for (Field f : ids) {
			// getInt(null) reads a static field; it throws for an instance field, which fails the
			// test.
			int id = f.getInt(null);
			// getField throws NoSuchFieldException when DrawableIds has a name that R.drawable
			// lacks.
			assertEquals(f.getName(), id, R.drawable.class.getField(f.getName()).getInt(null));
			// This fails for an id that resolves to a different package, such as the platform's.
			assertEquals(f.getName(), "com.velmeria.fonb", res.getResourcePackageName(id));
			// Loading the drawable proves that the id points to a usable resource, not just a
			// declared one.
			assertNotNull(f.getName(), res.getDrawable(id, null));
		}
	}
}
