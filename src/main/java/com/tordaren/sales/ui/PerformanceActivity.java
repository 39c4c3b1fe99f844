/*
 * Lets the user choose a start and end date, then fetches that user's performance counts for the
 * range and shows them. Tapping either date row opens a date picker, and onDateSet writes the
 * chosen day into startDate or endDate depending on which row opened it. The search button checks
 * connectivity and both dates, then hides old results, shows the progress bar and asks LeadRepo
 * for the data. The response handler hides the progress bar and either fills the result views or
 * shows the server's message. An end date can only be picked once a start date exists.
 */
package com.tordaren.sales.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.tordaren.sales.R;
import com.tordaren.sales.network.NetworkCheck;
import com.tordaren.sales.pojo.PerformanceResponseModel;
import com.tordaren.sales.ui.base.BaseActivity;
import com.tordaren.sales.ui.base.SharedPrefAccess;
import com.tordaren.sales.ui.repo.LeadRepo;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class PerformanceActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Records which row opened the picker, so onDateSet knows whether the chosen day is the start
     * or the end date.
     */
    private boolean isStartDate = false;
    /**
     * Both hold dd/MM/yyyy strings built in onDateSet and stay null until picked; they are sent to
     * the server as they are.
     */
    private String startDate,endDate;
    private TextView tvStartDate,tvEndDate;
    private LinearLayout resultLayout;
    private TextView tvNewFwp,tvNewNi,tvFwpToNi,tvTotalFutureFwps,tvNumberOfSales;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        initView();
    }

    /**
     * Each count is turned into text by string concatenation, and the result block is shown only
     * after all five views are filled.
     */
    private void setData(PerformanceResponseModel responseModel) {
        if(!TextUtils.isEmpty( responseModel.getNewFollowup()+"" )){
            tvNewFwp.setText(responseModel.getNewFollowup()+"");
        }
        if(!TextUtils.isEmpty( responseModel.getNewNotInterested()+"" )){
            tvNewNi.setText(responseModel.getNewNotInterested()+"");
        }
        if(!TextUtils.isEmpty( responseModel.getFollowupsNotInterested()+"" )){
            tvFwpToNi.setText(responseModel.getFollowupsNotInterested()+"");
        }
        if(!TextUtils.isEmpty( responseModel.getPostponedFollowups()+"" )){
            tvTotalFutureFwps.setText(responseModel.getPostponedFollowups()+"");
        }
        if(!TextUtils.isEmpty( responseModel.getTotalSaleDone()+"" )){
            tvNumberOfSales.setText(responseModel.getTotalSaleDone()+"");
        }
        resultLayout.setVisibility(View.VISIBLE);
    }

    
    /**
     * Keeps the result views, date labels, result layout and progress bar in fields for later
     * updates, and routes clicks on the back icon, both date rows and the search button to
     * onClick.
     */
    private void initView() {
        tvNewFwp = findViewById(R.id.tvNewFwp);
        tvNewNi = findViewById(R.id.tvNewNi);
        tvFwpToNi = findViewById(R.id.tvFwpToNi);
        tvTotalFutureFwps = findViewById(R.id.tvTotalFutureFwps);
        tvNumberOfSales = findViewById(R.id.tvNumberOfSales);

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        RelativeLayout rlStartDate = findViewById(R.id.rlStartDate);
        rlStartDate.setOnClickListener(this);

        RelativeLayout rlEndDate = findViewById(R.id.rlEndDate);
        rlEndDate.setOnClickListener(this);

        AppCompatButton btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);

        resultLayout = findViewById(R.id.resultLayout);
        progressBar = findViewById(R.id.progressBar);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSearch:
                // The checks run in order: connectivity, then start date, then end date, and the
                // first one that fails shows its own toast. Only when all pass is the old result
                // hidden and the progress bar shown before the request.
                if(NetworkCheck.isInternetAvailable( this )){
                    if(!TextUtils.isEmpty( startDate )){
                        if(!TextUtils.isEmpty( endDate )){
                            resultLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            getPerformanceFromServer();
                        }else {
                            Toast.makeText( this, "Please select end date", Toast.LENGTH_SHORT ).show();
                        }
                    }else {
                        Toast.makeText( this, "Please select start date", Toast.LENGTH_SHORT ).show();
                    }

                }else {
                    Toast.makeText( this, getString( R.string.internet_not_found ), Toast.LENGTH_SHORT ).show();
                    // Without a connection both the result block and the progress bar are hidden,
                    // leaving neither stale data nor a spinner.
                    resultLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case R.id.rlStartDate:
                isStartDate = true;
                showDateDialog();
                break;
            case R.id.rlEndDate:
                // isStartDate is cleared only when a start date already exists, so the picker
                // never fills the end date first.
                if(!TextUtils.isEmpty( startDate )){
                    isStartDate = false;
                    showDateDialog();
                }else {
                    Toast.makeText( this, R.string.please_select_start_date, Toast.LENGTH_SHORT ).show();
                }
                break;
        }
    }

    /**
     * Sends the stored user id with both date strings and observes the result with this activity
     * as lifecycle owner. The progress bar is hidden whatever the outcome, then a true status
     * fills the views and anything else shows the server message.
     */
    private void getPerformanceFromServer() {
        new LeadRepo(getApplication()).getPerformance(String.valueOf(SharedPrefAccess.getSharedPref().getUserId()), startDate, endDate)
                .observe(this, response -> {
                    progressBar.setVisibility(View.GONE);
                    if (response.getStatus()) {
                        setData(response.getData());
                    } else {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showDateDialog() {

        // The picker always opens on today's date, not on a date chosen earlier.
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setAccentColor(ContextCompat.getColor(
                this, R.color.colorPrimaryDark));

        // The tag names the dialog fragment inside the fragment manager.
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. For example, dayOfMonth 5 and monthOfYear 2
        // give "05/03/" followed by the year.
        String date = updateCount(dayOfMonth) + "/" + updateCount(monthOfYear+1) + "/" + year;

        if(!TextUtils.isEmpty( date )){
            // The flag set in onClick decides which field and which label receive the date.
            if(isStartDate){
                startDate = date;
                tvStartDate.setText(startDate);
            }else {
                endDate = date;
                tvEndDate.setText(endDate);
            }

        }

    }

    // Pads single-digit values with a leading zero
    private String updateCount(int count) {
        // For example, 7 gives "07", while 12 has two characters and is returned unchanged.
        String c = count +"";
        if(c.length() == 1){
            return "0"+c;
        }else {
            return c;
        }
    }

}
