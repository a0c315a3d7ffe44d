package com.mirevia.weather.base

import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModuleActivityTest {

    private fun start(fragmentName: String): ModuleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ModuleActivity::class.java)
            .putExtra("fragmentName", fragmentName)
        return Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsNamedFragment() {
        val activity = start(BaseFragment::class.java.name)
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content)
        assertTrue(fragment is BaseFragment)
    }

    @Test
    fun unknownNameLeavesNoFragment() {
        val activity = start("com.mirevia.weather.NoSuchFragment")
        assertNull(activity.fragmentManager.findFragmentById(android.R.id.content))
        assertFalse(activity.isFinishing)
    }
}
