/*
 * Exercises DBManager's cart table through the application's shared instance on Robolectric's
 * SQLite. The helper builds cart rows. The test upserts by id, reads all rows back, and deletes
 * first by a where clause and then everything.
 */
package com.braneren.db;

import static org.junit.Assert.assertEquals;

import com.braneren.base.BaseApplication;
import com.braneren.bean.ProductBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The cart on a real SQLite database: insert or update by id, query, delete one, delete all. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Builds a cart row with only the columns the test asserts on.
     */
    static ProductBaseBean item(int id, String name, double price, int count) {
        ProductBaseBean p = new ProductBaseBean();
        p.setId(id);
        p.setName(name);
        p.setPrice(price);
        p.setAddCounts(count);
        return p;
    }

    @Test
    public void cartRowsInsertUpdateQueryDelete() throws DBException {
        DBManager db = BaseApplication.getDBManager();
        db.insertOrUpdate(item(1, "手镯", 12.5, 2), "Id=?", new String[]{"1"});
        db.insertOrUpdate(item(2, "戒指", 30, 1), "Id=?", new String[]{"2"});
        // Same id "1" again, so this updates the existing row to count 5 instead of adding a third
        // row.
        db.insertOrUpdate(item(1, "手镯", 12.5, 5), "Id=?", new String[]{"1"});
        List<ProductBaseBean> rows = db.queryList(ProductBaseBean.class);
        assertEquals(2, rows.size());
        // queryList's row order is not asserted, so the row with id 1 is picked out explicitly.
        ProductBaseBean first = rows.get(0).getId() == 1 ? rows.get(0) : rows.get(1);
        assertEquals(5, first.getAddCounts());
        assertEquals("手镯", first.getName());
        assertEquals(12.5, first.getPrice(), 0);

        // Deletes only the rows matching the where clause and its argument, leaving id 2.
        db.delete(ProductBaseBean.class, "Id=?", new String[]{"1"});
        rows = db.queryList(ProductBaseBean.class);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getId());
        db.deleteAll(ProductBaseBean.class);
        assertEquals(0, db.queryList(ProductBaseBean.class).size());
    }
}
