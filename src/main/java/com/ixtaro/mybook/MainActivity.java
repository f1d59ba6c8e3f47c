/*
 * Shows the memos from either the public or the private table and lets the user open, add, search,
 * delete, move between tables, recolor or set alarms on entries. A small state machine in state
 * (list, edit, search) decides what taps, the edit button and Back do, and each mode change shows,
 * hides or disables the same set of header and bottom-bar views. Every data change goes through
 * MyDataBase and is followed by reading table() again and building a new MyAdapter, whose isCheck
 * array is indexed like arrayList. Switching to private runs a chain of create, login, reset and
 * recovery dialogs; a cancel while islogin is false switches back to public.
 */
package com.ixtaro.mybook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.mybook.alarm.AlarmWindow;
import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	Button btn_edit, btn_secretBottom,btn_gosearch, btn_add, btn_selectAll;
	EditText edt_search;
	LinearLayout layoutBottom;
	ListView listView;
	MyAdapter myAdapter;
	MyDataBase myDataBase;
	RadioButton rbPublic, rbPrivate;
	/**
	 * arrayList is the list on screen, and list positions and isCheck indexes refer to it;
	 * arrayList2 is pointed at the same list on each reload.
	 */
	ArrayList<Article> arrayList, arrayList2;
	/**
	 * Static, so both values outlive this instance: nextTitle carries the tapped title, or an
	 * empty one, to ArticleActivity, and isPulibc picks the table through table().
	 */
	public static String nextTitle = "";
	public static boolean isPulibc = true;
	/**
	 * Screen modes; state starts in list mode and changes only through the edit button, the search
	 * button, Back and the confirm dialogs.
	 */
	final int EDITSTATE = 0, LOOKLISTSTATE = 1 ,SEARCHSTATE = 2;
	int state = LOOKLISTSTATE;
	/**
	 * Set to true only by a successful login; the password dialogs' cancel listeners read it to
	 * decide whether to fall back to the public list.
	 */
	boolean islogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNotitle();
		setContentView(R.layout.activity_main);
		// initListview runs first inside init, so myAdapter and myDataBase exist before any
		// listener set up afterwards can fire.
		init();
		initAd();
	}

	private void init() {
		layoutBottom = (LinearLayout) findViewById(R.id.lay_bottom);
		initListview();
		initBtnEdit(arrayList2);
		initLayBottom();
		initRadioBtn();
		initBtnAdd();
		initSearchWid();
	}

	/**
	 * Entering search mode hides the table switch, the add button and the search button and makes
	 * the edit button act as a return button; clearing the field starts the search from an empty
	 * query.
	 */
	private void initSearchWid() {
		btn_gosearch = (Button) findViewById(R.id.btn_search);
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.setVisibility(TextView.GONE);
		btn_gosearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state != SEARCHSTATE){
					state = SEARCHSTATE;
					edt_search.setVisibility(TextView.VISIBLE);
					rbPublic.setVisibility(TextView.GONE);
					rbPrivate.setVisibility(TextView.GONE);
					btn_add.setVisibility(TextView.GONE);
					btn_edit.setText("返回");
					btn_gosearch.setVisibility(TextView.GONE);
					edt_search.setText("");
				}
			}
		});
		
		edt_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change re-queries: an empty query reloads the whole table through
				// initListview, otherwise the matches from search replace arrayList with a fresh
				// adapter, so list positions now refer to the matches.
				String title = edt_search.getText().toString();
				if(title.length() == 0){
					initListview();
				}else{
					arrayList = (ArrayList<Article>) myDataBase.search(title,table());
					myAdapter = new MyAdapter(MainActivity.this, arrayList);
					listView.setAdapter(myAdapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	private void initRadioBtn() {
		rbPublic = (RadioButton) findViewById(R.id.rdb_public);
		rbPrivate = (RadioButton) findViewById(R.id.rdb_private);
		// The two buttons are kept opposite by hand; the setChecked call on the other button fires
		// its listener only when its state really changes, so after one round the pair settles,
		// e.g. checking public unchecks private, whose listener finds public already checked.
		rbPublic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						rbPrivate.setChecked(!rbPublic.isChecked());
						isPulibc = rbPublic.isChecked();
						if (isPulibc)
							initListview();
					}
				});
		rbPrivate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						rbPublic.setChecked(!rbPrivate.isChecked());
						isPulibc = rbPublic.isChecked();
						String pass = "vmlskjdgidjffiskjfelegijdkjf";
						if (!isPulibc) {
							// login is called with a fixed string; a result of -1 opens the
							// create-password dialog, and any other result resets islogin and
							// opens the login dialog.
							int isExist = myDataBase.login(pass);
							if (isExist == -1) {
								popViewAdd(buttonView);
							} else {
								islogin = false;
								popViewLogin(buttonView);
							}

						}
					}
				});

	}

	private void initLayBottom() {
		// The bottom bar starts invisible and is shown only in edit mode.
		layoutBottom.setVisibility(LinearLayout.INVISIBLE);
		btn_selectAll = (Button) findViewById(R.id.btn_allcheck);
		btn_selectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own text records whether the next press selects or clears every
				// row; isCheck holds one flag per row of the current adapter.
				if (btn_selectAll.getText().toString().equals("全选")) {
					for (int i = 0; i < myAdapter.isCheck.length; i++) {
						myAdapter.isCheck[i] = true;
					}
					btn_selectAll.setText("全不选");
				} else {
					for (int i = 0; i < myAdapter.isCheck.length; i++) {
						myAdapter.isCheck[i] = false;
					}
					btn_selectAll.setText("全选");
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts checked rows so showMyDialog can choose its title, or refuse when the
				// count is zero.
				int count = 0;
				for (int i = 0; i < myAdapter.isCheck.length; i++) {
					if (myAdapter.isCheck[i])
						count++;
				}
				showMyDialog(count);
				myAdapter.notifyDataSetChanged();
			}
		});
		btn_secretBottom = (Button) findViewById(R.id.btn_secret);
		btn_secretBottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the public table the action encrypts (moves to private); from the private
				// table it makes entries public.
				btn_secretBottom.setText((isPulibc)?"加密":"公开");
				int count = 0;
				for (int i = 0; i < myAdapter.isCheck.length; i++) {
					if (myAdapter.isCheck[i])
						count++;
				}
				isSecretDialog(count);
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showMyDialog(int count) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
		// With 0 only a toast is shown and no dialog is built; 1 gets a single-record title, and
		// e.g. 3 gets a title naming 3 records.
		switch (count) {
		case 0:
			Toast.makeText(MainActivity.this, "您没有选中任何记录", Toast.LENGTH_SHORT)
					.show();
			return;
		case 1:
			dlg.setTitle("确认删除此记录？");
			break;
		default:
			dlg.setTitle("确认删除此" + count + "条记录？");
			break;
		}
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Articles are collected before anything is deleted, while the isCheck indexes still
				// match arrayList.
				ArrayList<Article> articles = new ArrayList<Article>();
				for (int i = 0; i < myAdapter.isCheck.length; i++) {
					if (myAdapter.isCheck[i])
						articles.add(arrayList.get(i));
				}
				if (myDataBase.delete(articles,table()) > 0)
					Toast.makeText(MainActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
				// After the delete the list is reread and every edit-mode change is undone,
				// leaving the screen as the edit button's return branch does.
				arrayList = (ArrayList<Article>) myDataBase.select(table());
				arrayList2 = arrayList;
				myAdapter = new MyAdapter(MainActivity.this, arrayList);
				listView.setAdapter(myAdapter);
				btn_selectAll.setText("全选");
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				myAdapter.notifyDataSetChanged();
				layoutBottom.setVisibility(LinearLayout.INVISIBLE);
				rbPublic.setEnabled(true);
				rbPrivate.setEnabled(true);
				btn_gosearch.setEnabled(true);
				btn_add.setEnabled(true);
			}
		});
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dlg.create().show();
	}

	private void isSecretDialog(final Article article){
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
		dlg.setTitle("确认"+((isPulibc)?"加密":"公开")+"此记录？");
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Moves the article by deleting it from the current table by title and content and
				// inserting it into the other table: from public (isPulibc true) into
				// article_private, from private into article_public.
				myDataBase.delete(article.getTitle(),article.getContent(),table());
				myDataBase.insert(article , (isPulibc)?"article_private":"article_public");
				arrayList = (ArrayList<Article>) myDataBase.select(table());
				arrayList2 = arrayList;
				myAdapter = new MyAdapter(MainActivity.this, arrayList);
				listView.setAdapter(myAdapter);
				btn_selectAll.setText("全选");
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				myAdapter.notifyDataSetChanged();
				layoutBottom.setVisibility(LinearLayout.INVISIBLE);
				rbPublic.setEnabled(true);
				rbPrivate.setEnabled(true);
				btn_gosearch.setEnabled(true);
				btn_add.setEnabled(true);
				// A long press can come from search mode, so its views are put back as well.
				rbPublic.setVisibility(TextView.VISIBLE);
				rbPrivate.setVisibility(TextView.VISIBLE);
				btn_add.setVisibility(TextView.VISIBLE);
				edt_search.setVisibility(TextView.GONE);
				btn_gosearch.setVisibility(TextView.VISIBLE);
			}
		});
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dlg.create().show();
	}
	private void isSecretDialog(int count) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
		switch (count) {
		case 0:
			Toast.makeText(MainActivity.this, "您没有选中任何记录", Toast.LENGTH_SHORT)
					.show();
			return;
		case 1:
			dlg.setTitle("确认" + ((isPulibc) ? "加密" : "公开") + "此记录？");
			break;
		default:
			dlg.setTitle("确认" + ((isPulibc) ? "加密" : "公开") + "此" + count + "条记录？");
			break;
		}
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<Article> articles = new ArrayList<Article>();
				for (int i = 0; i < myAdapter.isCheck.length; i++) {
					if (myAdapter.isCheck[i])
						articles.add(arrayList.get(i));
				}
				// Each checked article is moved in turn; indexes were turned into articles first,
				// so removing rows cannot change which items are moved.
				for(int j=0;j<articles.size();j++ ){
					myDataBase.delete(articles.get(j).getTitle(),articles.get(j).getContent(),table());
					myDataBase.insert(articles.get(j) , (isPulibc)?"article_private":"article_public");
				}
				arrayList = (ArrayList<Article>) myDataBase.select(table());
				arrayList2 = arrayList;
				myAdapter = new MyAdapter(MainActivity.this, arrayList);
				listView.setAdapter(myAdapter);
				btn_selectAll.setText("全选");
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				myAdapter.notifyDataSetChanged();
				layoutBottom.setVisibility(LinearLayout.INVISIBLE);
				rbPublic.setEnabled(true);
				rbPrivate.setEnabled(true);
				btn_gosearch.setEnabled(true);
				btn_add.setEnabled(true);
			}
		});
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dlg.create().show();
	}
	private void showMyDialog(final Article article) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
		dlg.setTitle("确认删除此记录？");
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes by the article's title and content in the current table; the toast
				// appears only when the returned count is above zero.
				if (myDataBase.delete(article.getTitle(),article.getContent(),table()) > 0)
					Toast.makeText(MainActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
				arrayList = (ArrayList<Article>) myDataBase.select(table());
				arrayList2 = arrayList;
				myAdapter = new MyAdapter(MainActivity.this, arrayList);
				listView.setAdapter(myAdapter);
				btn_selectAll.setText("全选");
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				myAdapter.notifyDataSetChanged();
				layoutBottom.setVisibility(LinearLayout.INVISIBLE);
				rbPublic.setEnabled(true);
				rbPrivate.setEnabled(true);
				btn_gosearch.setEnabled(true);
				btn_add.setEnabled(true);
				// A long press can come from search mode, so its views are put back as well.
				rbPublic.setVisibility(TextView.VISIBLE);
				rbPrivate.setVisibility(TextView.VISIBLE);
				btn_add.setVisibility(TextView.VISIBLE);
				edt_search.setVisibility(TextView.GONE);
				btn_gosearch.setVisibility(TextView.VISIBLE);
			}
		});
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dlg.create().show();
	}

	// 重写返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here; every other key goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In list mode Back closes the screen and sets isPulibc back to true, so table()
			// points at the public table again.
			if (state == LOOKLISTSTATE) {
				finish();
				isPulibc = true;
			} else if (state == EDITSTATE) {
				btn_selectAll.setText("全选");
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				myAdapter.notifyDataSetChanged();
				layoutBottom.setVisibility(LinearLayout.INVISIBLE);
				rbPublic.setEnabled(true);
				rbPrivate.setEnabled(true);
				btn_gosearch.setEnabled(true);
				btn_add.setEnabled(true);
			}else if(state == SEARCHSTATE){
				btn_edit.setText("编辑");
				state = LOOKLISTSTATE;
				myAdapter.isVisible = false;
				initListview();
				rbPublic.setVisibility(TextView.VISIBLE);
				rbPrivate.setVisibility(TextView.VISIBLE);
				btn_add.setVisibility(TextView.VISIBLE);
				edt_search.setVisibility(TextView.GONE);
				btn_gosearch.setText("搜索");
				btn_gosearch.setVisibility(TextView.VISIBLE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initBtnEdit(ArrayList<Article> arrayList2) {
		btn_edit = (Button) findViewById(R.id.btn_edit);
		// One button cycles the modes: from list it enters edit mode, clearing all checks, showing
		// checkboxes and the bottom bar and disabling the other controls; from edit or search it
		// returns to list mode.
		btn_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == LOOKLISTSTATE) {
					for (int i = 0; i < myAdapter.isCheck.length; i++) {
						myAdapter.isCheck[i] = false;
					}
					btn_edit.setText("返回");
					state = EDITSTATE;
					myAdapter.isVisible = true;
					myAdapter.notifyDataSetChanged();
					layoutBottom.setVisibility(LinearLayout.VISIBLE);
					rbPublic.setEnabled(false);
					rbPrivate.setEnabled(false);
					btn_secretBottom.setText((isPulibc)?"加密":"公开");
					btn_gosearch.setEnabled(false);
					btn_add.setEnabled(false);
				} else if (state == EDITSTATE) {
					btn_selectAll.setText("全选");
					btn_edit.setText("编辑");
					state = LOOKLISTSTATE;
					myAdapter.isVisible = false;
					myAdapter.notifyDataSetChanged();
					layoutBottom.setVisibility(LinearLayout.INVISIBLE);
					rbPublic.setEnabled(true);
					rbPrivate.setEnabled(true);
					btn_gosearch.setEnabled(true);
					btn_add.setEnabled(true);
				}else if(state == SEARCHSTATE){
					btn_edit.setText("编辑");
					state = LOOKLISTSTATE;
					myAdapter.isVisible = false;
					initListview();
					rbPublic.setVisibility(TextView.VISIBLE);
					rbPrivate.setVisibility(TextView.VISIBLE);
					btn_add.setVisibility(TextView.VISIBLE);
					edt_search.setVisibility(TextView.GONE);
					btn_gosearch.setText("搜索");
					btn_gosearch.setVisibility(TextView.VISIBLE);
				}
			}
		});
	}

	private void initBtnAdd() {
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextTitle is cleared so a title from an earlier tap does not carry over into the
				// new article.
				nextTitle = "";
				goActivity(MainActivity.this, ArticleActivity.class, "new");
			}
		});
	}

	/**
	 * Used for every reload: it reopens the database, makes sure the welcome row exists in the
	 * public table, rereads table(), and rebuilds the adapter and both list listeners.
	 */
	private void initListview() {
		myDataBase = openDatabase();
		Article ar = myDataBase.selectArticle("欢迎使用小石备忘录，","article_public");
		// An empty title from selectArticle is taken as no welcome row, so one is inserted; its
		// title is the first 10 characters of the text, which equal the lookup key, so later calls
		// find it and insert nothing.
		if(ar.getTitle().length() == 0){
			ar.setTitle("欢迎使用小石备忘录，有问题可以联系作者，微信号:memo_demo01。".substring(0,10));
			ar.setContent("欢迎使用小石备忘录，有问题可以联系作者，微信号:memo_demo01。");
			ar.setCreateTime("2016.01.01 00:00");
			myDataBase.insert(ar,"article_public");
		}
		arrayList = (ArrayList<Article>) myDataBase.select(table());

		arrayList2 = arrayList;
		listView = (ListView) findViewById(R.id.lst_titleList);
		myAdapter = new MyAdapter(this, arrayList);
		// A reload in edit mode keeps the checkboxes shown, matching the bottom bar.
		myAdapter.isVisible = state == EDITSTATE;
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In list or search mode a tap opens the article by passing its title through
				// nextTitle; in edit mode it flips that row's check.
				if (state == LOOKLISTSTATE || state == SEARCHSTATE) {
					nextTitle = arrayList.get(position).getTitle();
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, ArticleActivity.class);
					startActivity(intent);

				} else if (state == EDITSTATE) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check);
					// The new value is the opposite of what the checkbox shows and is kept in
					// isCheck, so it survives view recycling.
					myAdapter.isCheck[position] = !cb.isChecked();
					cb.setChecked(myAdapter.isCheck[position]);
				}

			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
						.create();
				dlg.show();
				Window window = dlg.getWindow();
				// setContentView is applied after show, replacing the content the dialog installs
				// when it is shown.
				window.setContentView(R.layout.onlong);
				Button btn_delete = (Button) window
						.findViewById(R.id.btn_delete);
				Button btn_secret = (Button) window
						.findViewById(R.id.btn_secret);
				Button btn_color = (Button) window.findViewById(R.id.btn_color);
				Button btn_aclock = (Button) window
						.findViewById(R.id.btn_aclock);
				Button btn_cancle = (Button) window
						.findViewById(R.id.btn_cancle);
				TextView tv_title = (TextView) window
						.findViewById(R.id.tv_title);
				tv_title.setText(arrayList.get(position).getTitle());
				btn_secret.setText(isPulibc?"加密":"公开");
				// Labels follow the row: color 0 is the default background and a nonzero isAclock
				// means an alarm is set, so each button offers the opposite action.
				btn_color.setText(arrayList.get(position).getColor()==0 ? "改变背景色":"还原背景色");
				btn_aclock.setText(arrayList.get(position).getIsAclock()>0?"取消闹钟":"设置闹钟");
				btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured at the long press; each handler reads arrayList at
						// that index when clicked.
						showMyDialog(arrayList.get(position));
						myAdapter.notifyDataSetChanged();
						dlg.cancel();
					}
				});
				btn_secret.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isSecretDialog(arrayList.get(position));
						myAdapter.notifyDataSetChanged();
						dlg.cancel();
					}
				});
				btn_color.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//修改背景颜色
						int color = arrayList.get(position).getColor();
						if(color == 0)
							arrayList.get(position).setColor(1);
						else
							arrayList.get(position).setColor(0);
						// Rows are updated by deleting the row with this title and content and
						// inserting the changed article, in that order, so the row is not doubled.
						myDataBase.delete(arrayList.get(position).getTitle(),
								arrayList.get(position).getContent(), table());
						myDataBase.insert(arrayList.get(position),
								table());
						initListview();
						dlg.cancel();
					}
				});
				btn_aclock.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//设置或取消闹钟
						if(arrayList.get(position).getIsAclock() == 0){
							// With no alarm, AlarmWindow gets the list, the position and the
							// database, and its update callback reloads this list.
							AlarmWindow aw = new AlarmWindow(MainActivity.this,arrayList,
									position,myDataBase);
							aw.setUpdateListener(new AlarmWindow.UpdateListener() {
								@Override
								public void update() {
									initListview();	
								}
							});
						}else{
							// With an alarm, its nonzero isAclock value is passed to deleteAclock,
							// the field is zeroed and the row is rewritten by delete then insert.
							AlarmWindow.deleteAclock(MainActivity.this,arrayList.get(position).getIsAclock());
							arrayList.get(position).setIsAclock(0);
							myDataBase.delete(arrayList.get(position).getTitle(),
									arrayList.get(position).getContent(), table());
							myDataBase.insert(arrayList.get(position),
									table());
							initListview();
							Toast.makeText(MainActivity.this, "取消成功", 
									Toast.LENGTH_SHORT).show();
							initListview();
						}
						dlg.cancel();
						
					}
				});
				btn_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});

	}

	private MyDataBase openDatabase() {
		// Builds a new MyDataBase on each call; initListview replaces myDataBase with it on every
		// reload.
		return new MyDataBase(this);
	}

	private void popViewLogin(View v) {
		final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.loginpopup);
		window.setBackgroundDrawableResource(R.drawable.beijing);
		// Clearing this flag lets the soft keyboard open for the EditText in content set after
		// show.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button btn_forget = (Button) window.findViewById(R.id.btn_forget);
		Button btn_reset = (Button) window.findViewById(R.id.btn_reset);
		Button btn_login = (Button) window.findViewById(R.id.btn_login);
		final EditText eds1 = (EditText) window.findViewById(R.id.edt_secret1);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result of 0 reports a wrong password and 1 logs in; any other value does
				// nothing.
				int flag = myDataBase.login(eds1.getText().toString());
				if (flag == 0)
					Toast.makeText(MainActivity.this, "密码错误！",
							Toast.LENGTH_SHORT).show();
				else if (flag == 1) {
					Toast.makeText(MainActivity.this, "登录成功！",
							Toast.LENGTH_SHORT).show();
					// islogin is set before cancel because cancel runs the cancel listener, which
					// would otherwise switch back to public.
					islogin = true;
					dlg.cancel();
					initListview();
				}
			}
		});
		btn_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first runs the cancel listener, so the radio is back on public while
				// the recovery dialog is open.
				dlg.cancel();
				popViewForget(rbPrivate);
			}
		});
		btn_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset needs the current password: on a match the stored secret is deleted and
				// the create dialog opens.
				int flag = myDataBase.login(eds1.getText().toString());
				if (flag == 0)
					Toast.makeText(MainActivity.this, "密码错误！",
							Toast.LENGTH_SHORT).show();
				else if (flag == 1) {
					dlg.cancel();
					myDataBase.deleteSecret();
					popViewAdd(rbPrivate);
				}
			}
		});
		// Any cancel without a successful login, by Back or by the code above, checks public
		// again, and its listener reloads the public list.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!islogin) {
					rbPublic.setChecked(true);
				}
			}
		});
	}

	private void popViewForget(View v) {
		final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.forgetpopup);
		window.setBackgroundDrawableResource(R.drawable.beijing);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tv_question = (TextView) window
				.findViewById(R.id.tv_question);
		final EditText edt_answer = (EditText) window
				.findViewById(R.id.edt_answer);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		// qAnda gives the question at index 0 and the answer at index 1; the typed answer must
		// match exactly.
		final String[] qa = myDataBase.qAnda();
		tv_question.setText(qa[0]);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qa[1].equals(edt_answer.getText().toString())) {
					myDataBase.deleteSecret();
					dlg.cancel();
					popViewAdd(rbPrivate);
				} else {
					Toast.makeText(MainActivity.this, "密保答案错误！",
							Toast.LENGTH_SHORT).show();
					// A wrong answer closes the dialog too, and its cancel listener then returns
					// to public.
					dlg.cancel();
				}
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!islogin) {
					rbPublic.setChecked(true);
				}
			}
		});
	}

	private void popViewAdd(View v) {
		final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.mypopup);
		window.setBackgroundDrawableResource(R.drawable.beijing);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		final EditText eds1 = (EditText) window.findViewById(R.id.edt_secret1);
		final EditText eds2 = (EditText) window.findViewById(R.id.edt_secret2);
		final EditText edq = (EditText) window.findViewById(R.id.edt_question);
		final EditText eda = (EditText) window.findViewById(R.id.edt_answer);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields must be non-empty and both password entries equal before
				// addSecret stores the password, question and answer.
				if (eds1.getText().toString().equals("")
						|| eds2.getText().toString().equals("")
						|| edq.getText().toString().equals("")
						|| eda.getText().toString().equals("")) {
					Toast.makeText(MainActivity.this, "不允许有空数据",
							Toast.LENGTH_SHORT).show();
					islogin = false;
				} else if (!eds1.getText().toString()
						.equals(eds2.getText().toString())) {
					Toast.makeText(MainActivity.this, "两次密码输入不同",
							Toast.LENGTH_SHORT).show();
					islogin = false;
				} else {
					String s = eds1.getText().toString(), q = edq.getText()
							.toString(), a = eda.getText().toString();
					myDataBase.addSecret(s, q, a);
					Toast.makeText(MainActivity.this, "密码创建成功",
							Toast.LENGTH_SHORT).show();
					// islogin stays false even on success, so the following cancel switches back
					// to public, and the private list opens only after a later login.
					islogin = false;
					dlg.cancel();
				}
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!islogin) {
					rbPublic.setChecked(true);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back from being stopped, e.g. returning from
		// ArticleActivity, so the list shows rows changed meanwhile.
		initListview();
	}

	/**
	 * Binds articles to rows of the title layout; isCheck is sized once from the list, so a
	 * changed list needs a new adapter rather than notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<Article> arrayList;
		LayoutInflater inflater;
		public boolean[] isCheck;
		public boolean isVisible;

		public MyAdapter(Context context, ArrayList<Article> arrayList) {
			super();
			this.arrayList = arrayList;
			inflater = LayoutInflater.from(context);
			isCheck = new boolean[arrayList.size()];
			for (int i = 0; i < isCheck.length; i++) {
				isCheck[i] = false;
			}
			isVisible = false;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are the positions, so they shift when rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HelpHolder helper = null;
			// Views are inflated once and their children stored in a HelpHolder tag; recycled
			// views reuse it, so every branch below must set each child it may change.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.title, null);
				helper = new HelpHolder();
				helper.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				helper.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				helper.tv_aclocktime = (TextView) convertView
						.findViewById(R.id.tv_aclocktime);
				helper.img_aclock = (ImageView) convertView
						.findViewById(R.id.img_aclock);
				helper.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				helper.ll_title = (LinearLayout) convertView
						.findViewById(R.id.ll_title);
				convertView.setTag(helper);
			} else
				helper = (HelpHolder) convertView.getTag();
			helper.checkBox.setChecked(isCheck[position]);
			helper.tv_title.setText(arrayList.get(position).getTitle()
					.replaceAll("[\\t\\n\\r]", ""));
			helper.tv_date.setText(arrayList.get(position)
					.getCreateTime().substring(0, 16));
			if(arrayList.get(position).getIsAclock()>0){
				helper.img_aclock.setVisibility(TextView.VISIBLE);
				helper.tv_aclocktime.setVisibility(TextView.VISIBLE);
				helper.tv_aclocktime.setText(arrayList.get(position)
						.getAclockTime());
			}else{
				// INVISIBLE rather than GONE keeps the row layout the same whether or not an alarm
				// is set.
				helper.img_aclock.setVisibility(TextView.INVISIBLE);
				helper.tv_aclocktime.setVisibility(TextView.INVISIBLE);
			}
			if (isVisible)
				helper.checkBox.setVisibility(CheckBox.VISIBLE);
			else
				helper.checkBox.setVisibility(CheckBox.INVISIBLE);
			// Color 0 draws the light yellow row with black text; any other value draws red with
			// white text.
			if(arrayList.get(position).getColor() == 0){
				helper.ll_title.setBackgroundColor(Color.parseColor("#f0e68c"));
				helper.tv_title.setTextColor(Color.BLACK);
			}else{
				helper.ll_title.setBackgroundColor(Color.parseColor("#ff0033"));
				helper.tv_title.setTextColor(Color.WHITE);
			}
				
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView skips findViewById on recycled rows.
	 */
	class HelpHolder {
		TextView tv_date;
		TextView tv_title;
		TextView tv_aclocktime;
		ImageView img_aclock;
		LinearLayout ll_title;
		CheckBox checkBox;
	}

	public static String table() {
		// Every query here uses this table name; it is read fresh on each call, so it follows the
		// current radio selection.
		return  (isPulibc)?"article_public":"article_private";
	}
	
}
