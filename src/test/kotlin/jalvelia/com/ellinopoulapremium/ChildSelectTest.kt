/*
 * Tests the child picker under Robolectric. Each test launches ChildSelectActivity with a parent
 * token fetched from Host's backend and a list of children in the intent, then waits until the
 * grid has laid out one cell per child. The tests check that GridRecyclerView gives the grid's
 * layout animation a column and row for each cell, and that a tap stores the chosen child and a
 * child token and starts the web view. They also check that an empty list still gets one column
 * and that back keeps the screen open.
 */
package jalvelia.com.ellinopoulapremium

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.animation.GridLayoutAnimationController

import androidx.recyclerview.widget.GridLayoutManager

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

import jalvelia.com.ellinopoulapremium.data.model.Child

@RunWith(RobolectricTestRunner::class)
class ChildSelectTest {
    private lateinit var activity: ChildSelectActivity
    private lateinit var grid: GridRecyclerView

    @Before fun start() {
        Host.start()
        // Two children give a grid of one row with two columns.
        val children = arrayListOf(
            Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, 1),
            Child(Host.ELENI, "Eleni", "FEMALE", 5, 2, 1, 1))
        val intent = Intent(RuntimeEnvironment.getApplication(), ChildSelectActivity::class.java)
            .putExtra("token", Host.parentToken()).putParcelableArrayListExtra("children", children)
        activity = Host.launch(intent) as ChildSelectActivity
        grid = activity.findViewById(R.id.children_recycler)
        // Layout runs on the main looper, so the cells exist only after it has turned.
        Host.waitUntil { grid.childCount == 2 }
    }

    /**
     * Each test stops the backend that Host.start opened for it.
     */
    @After fun stop() { Host.backend.stop() }

    @Test fun theGridRunsItsLayoutAnimationOverItsColumns() {
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertTrue(grid.layoutAnimation is GridLayoutAnimationController)
        // Drawing starts the layout animation, which reads each cell's grid parameters.
        grid.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        // For the cell at index 1 in a grid of 2 columns, GridRecyclerView sets column 1 % 2 = 1,
        // row 1 / 2 = 0 and rowsCount (2 + 2 - 1) / 2 = 1.
        val second = grid.getChildAt(1).layoutParams.layoutAnimationParameters
            as GridLayoutAnimationController.AnimationParameters
        assertEquals(1, second.column)
        assertEquals(0, second.row)
        assertEquals(2, second.columnsCount)
        // A cell has an animation only once the layout animation has started it during draw.
        assertNotEquals(null, grid.getChildAt(1).animation)
    }

    @Test fun tappingACellStoresTheChildAndItsTokenAndOpensItsWorld() {
        // The second cell is tapped, so the intent and prefs must name the second child.
        grid.getChildAt(1).performClick()
        val intent = Host.nextIntent()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(Host.ELENI, intent.getStringExtra("child_uuid"))
        assertEquals("Eleni", prefs.child!!.nickname)
        assertTrue(prefs.child_token.isNotBlank())
    }

    @Test fun anEmptyListStillGetsAColumn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChildSelectActivity::class.java)
            .putExtra("token", "none").putParcelableArrayListExtra("children", arrayListOf<Child>())
        val empty = Host.launch(intent).findViewById<GridRecyclerView>(R.id.children_recycler)
        // GridLayoutManager accepts no span count below 1, so a list with no children still gets
        // one column.
        assertEquals(1, (empty.layoutManager as GridLayoutManager).spanCount)
    }

    @Test fun backShowsAToastAndStays() {
        activity.onBackPressed()
        assertEquals("Please select a child in order to continue.", ShadowToast.getTextOfLatestToast())
        // Back is handled by the screen itself, so the activity does not finish.
        assertFalse(activity.isFinishing)
    }
}
