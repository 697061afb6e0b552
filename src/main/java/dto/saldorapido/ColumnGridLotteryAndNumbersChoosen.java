/*
 * A vertical LinearLayout that lets the user pick one free number out of totalNumbers. It shows up
 * to 1000 numbers at a time as rows of five TextViews, skipping every value in numbersTaken. Above
 * them sits an index of block buttons that reload the grid from a different starting point. The
 * caller must set the count, the taken list and the choose listener before calling showSelection.
 * Grid building and the index share gridBlock and lastChosen: each build moves lastChosen to the
 * last number it showed, and a block button resets it before rebuilding.
 */
package dto.saldorapido;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ColumnGridLotteryAndNumbersChoosen extends LinearLayout {

    /**
     * Size of the number range, 0 to totalNumbers - 1. While it is 0, no numbers or block buttons
     * are built.
     */
    private int totalNumbers ;
    /**
     * Raw list compared through contains(int). The int autoboxes to Integer, so it only matches a
     * List<Integer>, which is what setListNumbersTaken provides.
     */
    private List numbersTaken = new ArrayList<Integer>() ;

    /**
     * Index of the 1000-number block being shown. It sets the lowest starting value of the grid:
     * block 2 starts at no less than 2000.
     */
    private int gridBlock = 0 ;
    boolean indexesBuilt = false ;
    /**
     * The last number added to the grid. It starts at -1 so the first build begins at 0.
     */
    private int lastChosen = -1 ;

    private void initView( ) {
        setOrientation( LinearLayout.VERTICAL );
        LayoutInflater inflater = LayoutInflater.from( this.getContext() );
        inflater.inflate( R.layout.layout_column_grid_lottery_and_numbers_choosen , this );

    }



    /**
     * Shrinks the given layout to 61% of its current height. For example, a 1000 px layout becomes
     * 610 px tall. It reads getHeight, so it only works after the layout has been measured.
     */
    private static void resizeLayout( RelativeLayout relativeLayout) {
        // Obtenemos la altura actual del padre
        int parentHeight = relativeLayout.getHeight();

        // Calculamos el 61% de la altura del padre
        int newHeight = (int) ( parentHeight * 0.61 );

        // Obtén el LayoutParams del RelativeLayout
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();

        // Establece la nueva altura
        params.height = newHeight;
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Subtracting 1 makes buildNumberGrid start at the block's recorded start value, since that
     * method begins at max(lastChosen + 1, gridBlock * 1000). The old rows are cleared first so
     * the new block replaces them instead of being appended.
     */
    private void onIndexSelected(int newGridBlock , int selectedLastChoosen , View selectedButton ){
        gridBlock = newGridBlock ;
        LinearLayout gridLayout = findViewById( R.id.grid_container );
        gridLayout.removeAllViews();
        lastChosen = selectedLastChoosen - 1 ;
        buildNumberGrid();
    }

    /**
     * Builds one button per 1000-number block that still contains a free number, placed five to a
     * row. For blocks after the first, the scan starts at lastChosen + 1, so the buttons depend on
     * the state left by the last grid build.
     */
    private void buildIndexGrid( ){
        indexesBuilt = true;
        int index = 0 ;
        LinearLayout layoutIndexSelect = findViewById( R.id.grid_container_index_select );
        LinearLayout currentRow =  null ;
        layoutIndexSelect.removeAllViews();
        int blockNumbers = 1000 ;
        int newLastChoose = 0 ;
        // For example, 2500 numbers give ceil(2.5) = 3 blocks, labelled 1, 2 and 3.
        int numBlocks = (int) Math.ceil((double)totalNumbers/blockNumbers) ;
        for(  int i =  0 ; i < numBlocks; i++ ) {
            newLastChoose = ( i == 0 ) ? 0 : lastChosen+1;
            int lastInBlock = Math.min( newLastChoose+blockNumbers, totalNumbers);
            int currentBlock = i ;
            for(  int j =  newLastChoose; j < lastInBlock ; j++ ){
                if ( numbersTaken.contains( j ) ){
                    continue;
                }
                index++ ;
                // The counter starts at 1 for the first button, so index % 5 == 1 opens a new row
                // on the 1st, 6th, 11th and later buttons.
                if ( index % 5 == 1 ) {
                    currentRow = new LinearLayout(getContext() );
                    currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ) );
                    currentRow.setOrientation( LinearLayout.HORIZONTAL );
                    layoutIndexSelect.addView(currentRow);
                }
                Button button = new Button( getContext() );
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                );
                buttonParams.setMargins( 0 , 10 , 10 , 10 );
                button.setLayoutParams( buttonParams );
                button.setText( String.valueOf(currentBlock + 1 ));
                button.setTextColor( Color.BLACK );
                button.setTextSize( 12  );
                button.setBackground( ContextCompat.getDrawable(button.getContext(), R.drawable.lotery_number_index ) );
                // Copies into effectively final locals so the lambda can capture this block's
                // number and start value.
                int finalCurrentBlock = currentBlock ;
                int finalNewLastChoose = newLastChoose;
                button.setOnClickListener(view -> {
                    onIndexSelected( finalCurrentBlock , finalNewLastChoose , view );
                });
                currentRow.addView( button );
                // Stops at the first free number, so a block gets at most one button no matter how
                // many of its numbers are free.
                break ;
            }
        }
        // If every number is taken, no button was made and the index area is hidden.
        if ( index == 0){
            layoutIndexSelect.setVisibility( View.GONE );
        } else {
            layoutIndexSelect.setVisibility( View.VISIBLE );
        }


    }

    /**
     * Left-pads with zeros up to the given width and never truncates. For example, width 3 turns 7
     * into "007", and 1234 stays "1234".
     */
    public String padNumber(int longitudMaxima, int numero) {
        String numeroStr = String.valueOf(numero);
        int longitudNum = numeroStr.length();
        int ceros = longitudMaxima - longitudNum;

        if (ceros > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < ceros; i++) {
                stringBuilder.append('0');
            }
            stringBuilder.append(numeroStr);
            return stringBuilder.toString();
        } else {
            return numeroStr;
        }
    }
    public void buildNumberGrid(){

        LinearLayout layoutNumberSelected = findViewById( R.id.number_selected_container );
        LinearLayout layoutNumbers = findViewById( R.id.grid_container );

        // For example, with lastChosen = 1499 and gridBlock = 1, the grid starts at max(1500,
        // 1000) = 1500.
        int init = Math.max(lastChosen + 1 , gridBlock * 1000 );

        int finish = Math.min(init + 1000 , this.totalNumbers );

        // At most 200 rows of 5, which caps one build at 1000 numbers and matches the block size
        // used above.
        int iterations = 200   ;
        TextView currentNumberTextView = null ;
        for( int i = 0 ; i < iterations ; i++ ){
            LinearLayout layoutRow = new LinearLayout( getContext() );
            layoutRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            layoutRow.setOrientation( LinearLayout.HORIZONTAL );
            layoutNumbers.addView( layoutRow );
            while ( layoutRow.getChildCount() < 5  ){
                // Skips taken numbers and stops at the range end, so every number shown is free.
                while( numbersTaken.contains( init ) == true && init < this.totalNumbers ){ init++ ;  }
                if ( init >= this.totalNumbers ) break ;
                currentNumberTextView = new TextView( getContext() );
                LinearLayout.LayoutParams currentNumberTextViewLayoutParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                );
                currentNumberTextViewLayoutParams.setMargins(10,10,10,0);
                currentNumberTextView.setLayoutParams( currentNumberTextViewLayoutParams );
                // The width is one less than the digits of totalNumbers. With 1000 numbers the
                // width is 3, so 0 shows as "000" and 999 as "999".
                currentNumberTextView.setText( padNumber( String.valueOf( totalNumbers ).length() - 1 , init ) );

                currentNumberTextView.setTextColor(Color.BLACK);
                currentNumberTextView.setTextSize(16 );
                currentNumberTextView.setPadding(20,  20, 0,  25);
                if ( !numbersTaken.contains( init  ) ){
                    currentNumberTextView.setTag( Integer.valueOf( init ));
                    // The tag carries the number because every number view gets the same listener.
                    // The listener has to read getTag to know which number was tapped.
                    currentNumberTextView.setOnClickListener(  createNumberClickListener( Integer.valueOf( init) , currentNumberTextView , layoutNumberSelected ) );
                    layoutRow.addView( currentNumberTextView);
                    // Records progress so a later index build or block selection can continue from
                    // here.
                    lastChosen = init  ;
                }
                init++ ;
            }

            if ( init >= this.totalNumbers ) break ;
        }


        // The index is built only after the first grid build, when lastChosen reflects what that
        // build showed. Later rebuilds from block buttons do not rebuild it.
        if ( indexesBuilt == false ){
            this.buildIndexGrid();
        }


    }

    public void showSelection(String periodText , String lotteryName ){
        TextView selectedTextTop = findViewById( R.id.selected_text );
        selectedTextTop.setText( "Selecciona 1 número" );
        selectedTextTop.setTextColor( Color.BLACK );
        selectedTextTop.setTextSize( 18 );
        selectedTextTop.setTypeface(null, Typeface.BOLD);
        TextView infoText = findViewById( R.id.info_text );
        infoText.setText("*"+periodText+" por la loteria "+lotteryName);
        LinearLayout layoutNumbers = findViewById( R.id.grid_container );
        RelativeLayout mainLayout = findViewById( R.id.relativelayout_on_columnsgrid );
        // post defers the resize until the current layout pass is done, so resizeLayout reads a
        // measured height rather than zero.
        layoutNumbers.post(() -> resizeLayout(mainLayout));

        buildNumberGrid();
    }

    private   View.OnClickListener chooseListener;
    /**
     * Ignores its arguments and returns the single listener from setOnChooseNumber. That listener
     * is null until setOnChooseNumber is called.
     */
    public   View.OnClickListener createNumberClickListener( int number , TextView view , LinearLayout layoutNumberSelected  ){
        return chooseListener ;
    }

    public ColumnGridLotteryAndNumbersChoosen( Context context , AttributeSet attrs) {
        super(context, attrs);
        initView( );
    }

    /**
     * Must be called before showSelection. Numbers taken later are not removed from a grid that
     * has already been built.
     */
    public void setListNumbersTaken( List<Integer> numbersTaken ){
        this.numbersTaken = numbersTaken;
    }
    /**
     * Must be called before showSelection. Its digit count also sets the padding width for the
     * number labels.
     */
    public void setNumsInGrid( int numbersQty ){
        this.totalNumbers = numbersQty;
    }
    public void setOnChooseNumber( View.OnClickListener clickListener ){
        chooseListener = clickListener ;
    }


}
