/*
 * Robolectric tests that start ModuleActivity with a class name in the "fragmentName" extra and
 * check the fragment in the content container. They cover a valid name, an unknown name that must
 * leave the container empty without finishing the activity, and recreation, where the restored
 * fragment must be kept rather than rebuilt.
 */
package com.mirevia.weather.base

import android.content.Intent
import android.os.Bundle
import org.junit.Assert.assertEquals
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

    /**
     * setup() runs the activity through create, start and resume, so the fragment transaction has
     * finished before any assertion.
     */
    private fun controller(fragmentName: String) = Robolectric.buildActivity(ModuleActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ModuleActivity::class.java).putExtra("fragmentName", fragmentName)).setup()

    private fun start(fragmentName: String): ModuleActivity = controller(fragmentName).get()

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

    @Test
    fun recreateKeepsRestoredFragment() {
        val controller = controller(BaseFragment::class.java.name)
        // Marking the live fragment with page 2 tells it apart from a new instance, because a
        // rebuilt fragment would not carry these arguments.
        controller.get().fragmentManager.findFragmentById(android.R.id.content).arguments = Bundle().apply { putInt("page", 2) }
        val fragment = controller.recreate().get().fragmentManager.findFragmentById(android.R.id.content)
        assertEquals(2, fragment.arguments?.getInt("page"))
    }
}
