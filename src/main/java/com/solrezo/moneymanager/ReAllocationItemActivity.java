package com.solrezo.moneymanager;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.adapter.AdapterExpenseTypeReAllocation;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.fragment.IncomeTypeReAllocationFragment;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

/**
 * Reorders the categories. The expense categories are dragged in a 4-column grid; the header
 * opens the income categories in IncomeTypeReAllocationFragment, whose own header closes it again
 * (mRemoveFrag). The order shown becomes each row's rollNo when the user leaves either list.
 */
public class ReAllocationItemActivity extends AppCompatActivity implements IncomeTypeReAllocationFragment.OnFragmentInteractionListener {

    public final ArrayList<DataExpenseType> expenseTypes = new ArrayList<>();
    // The income fragment's own list, handed over in its onCreate; null until it is first opened.
    public ArrayList<DataIncomeType> incomeTypes;
    public DbHelper dbHelper;
    public LinearLayout mainLayout, expenseLayout;
    public TextView incomeHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(), ReAllocationItemActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_allocation_item);

        dbHelper = new DbHelper(this);
        mainLayout = findViewById(R.id.main_id);
        expenseLayout = findViewById(R.id.llExpense);
        incomeHead = findViewById(R.id.tvIncomeHead);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        toolbar.setTitle(getResources().getString(R.string.re_allocation));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Home.setBarColor(getBaseContext(), ReAllocationItemActivity.this);

        expenseTypes.addAll(dbHelper.getAllExpenseTypeReAllocation(dbHelper.getWritableDatabase()));
        AdapterExpenseTypeReAllocation adapter = new AdapterExpenseTypeReAllocation(expenseTypes, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        incomeHead.setOnClickListener(v -> {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new IncomeTypeReAllocationFragment()).commit();
            expenseLayout.setVisibility(View.GONE);
        });
        // After a recreation the income fragment comes back by itself and must cover the grid again.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null) {
            expenseLayout.setVisibility(View.GONE);
        }
        mSetTheme();
    }

    private void mSetTheme() {
        if (!PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME")) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
            incomeHead.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteGreenTrnDark));
            incomeHead.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            incomeHead.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteGreenTrn));
            incomeHead.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
        }
    }

    @Override
    public void onFragmentSetIncome(ArrayList<DataIncomeType> dataIncomeTypes) {
        incomeTypes = dataIncomeTypes;
    }

    // Closes the income categories, keeping their order, and shows the expense grid again.
    public void mRemoveFrag() {
        mSaveOrder();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        expenseLayout.setVisibility(View.VISIBLE);
    }

    // Each row's position in its list becomes its rollNo, the order the category grids use.
    private void mSaveOrder() {
        for (int i = 0; i < expenseTypes.size(); i++) {
            dbHelper.mExpenseReAllocation(expenseTypes.get(i).getExpenseTypeID(), i);
        }
        if (incomeTypes != null) {
            for (int i = 0; i < incomeTypes.size(); i++) {
                dbHelper.mIncomeReAllocation(incomeTypes.get(i).getIncomeTypeID(), i);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSaveOrder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen; onPause saves the order.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
