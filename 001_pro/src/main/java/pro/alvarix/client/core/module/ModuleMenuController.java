/*
 * Builds and drives a scaled in-game settings menu over a list of modules. The constructor wraps
 * each module as a page, adds a preferences page, and indexes pages, options, categories and a
 * HUD-editor action for search. Each render rescales the panel, rebuilds the flat widget list only
 * when the dirty flag is set, paints it, then paints any overlay (quick-search palette, dropdown,
 * color picker or tooltip). Input methods hit-test the widgets from the last rebuild, run their
 * actions and set dirty so the next render rebuilds. Requests for the host, such as opening the
 * HUD editor, wait in a field that consumeNavigation reads and clears.
 */
package pro.alvarix.client.core.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntFunction;

import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.hud.HudTheme;

/** Keyboard/mouse driven Alvarix Interface controller. */
public final class ModuleMenuController {
    /**
     * Packed ARGB colors passed straight to the sink: TEXT for primary labels, MUTED for secondary
     * text, ACCENT for selection, focus and value text.
     */
    private static final int TEXT = -854801, MUTED = -6708323, ACCENT = -4721846;
    /**
     * Sidebar filters. "All mods", "Favorites" and "Recently changed" get special handling in
     * buildResults and rebuild; the rest must equal a page's category exactly. Each name is also
     * indexed as a "category:" search result.
     */
    private static final String[] CATEGORIES = {"All mods", "Favorites", "Recently changed", "PvP", "HUD", "Performance", "Visual", "Input", "Cosmetics", "General"};
    private final List<MenuPage> pages = new ArrayList<MenuPage>();
    /**
     * index holds one Result per page, per option, per category and one for the HUD editor.
     * results is scratch output of buildResults shared by the card grid, the result list and the
     * palette, so the last call decides what Enter opens.
     */
    private final List<Result> index = new ArrayList<Result>(), results = new ArrayList<Result>();
    /**
     * Both lists are rebuilt from scratch on each dirty render and painted in order; focus is an
     * index into widgets, so it points at whatever widget sits at that position after a rebuild.
     */
    private final List<Widget> widgets = new ArrayList<Widget>(), overlay = new ArrayList<Widget>();
    /**
     * History stacks: remember pushes onto back, capped at 40 with the oldest dropped, and clears
     * forward; travel moves one snapshot between them.
     */
    private final List<Snapshot> back = new ArrayList<Snapshot>(), forward = new ArrayList<Snapshot>();
    /**
     * Settings scroll per page, keyed by page id plus the advanced flag (page "x" uses "xtrue" and
     * "xfalse"), so Basic and Advanced keep separate positions.
     */
    private final Map<String, Integer> scrolls = new HashMap<String, Integer>();
    /**
     * Ellipsized label variants per full string and target width; cleared on any resize and once
     * it holds more than 1024 strings.
     */
    private final Map<String, List<ClippedText>> shortened = new HashMap<String, List<ClippedText>>();
    private final MenuPreferences preferences;
    /**
     * Replaced by platformKeys: keyNames renders a key code for display, externalConflict
     * describes a host binding already using a key, or returns an empty string when the key is
     * free.
     */
    private IntFunction<String> keyNames = ModuleMenuController::defaultKeyName;
    private IntFunction<String> externalConflict = key -> "";
    /**
     * Page shown in the settings column; null hides the column and widens the card grid to four
     * columns.
     */
    private MenuPage selected;
    /**
     * expanded is the id of the card showing inline quick settings, empty for none; highlighted
     * joins highlightPage and highlightOption as one key.
     */
    private String category = "All mods", search = "", paletteQuery = "", expanded = "", highlighted = "";
    /**
     * editBuffer holds typed text for a NUMBER or TEXT option and reaches the option only when the
     * edit is confirmed.
     */
    private String status = "Los cambios se guardan automáticamente", editBuffer = "";
    /**
     * dirty starts true so the first render builds widgets. selectAll makes the next typed
     * character or backspace replace the whole editBuffer.
     */
    private boolean dirty = true, searchFocus, palette, advanced, inspector, selectAll;
    /**
     * navigation is a one-shot host request: -1 from X, 1 for the HUD editor, 2 from "< Mods" or a
     * docked palette pick, 3 from "Hide >"; 0 means none. focus is -1 until Tab-style stepping
     * picks a widget.
     */
    private int listScroll, valueScroll, paletteScroll, paletteSelection, navigation, focus = -1;
    /**
     * Geometry in unscaled panel units; originX/originY are the scaled panel's top-left on screen,
     * and listRight/settingsLeft split the list area from the settings column.
     */
    private int panelW = 850, panelH = 460, originX, originY, listRight, settingsLeft, visibleList, visibleSettings;
    private int mouseX, mouseY, lastWidth, lastHeight;
    /**
     * Panel-to-screen factor, kept between 0.20 and 1 by both render methods.
     */
    private float scale = 1f;
    /**
     * dragging is the slider or scrollbar under a held button, editing the row receiving typed
     * text, capture the KEY row awaiting a key, dropdown the MODE row whose choices are listed,
     * hovered the tooltip candidate from the last paint.
     */
    private Widget dragging, editing, capture, dropdown, hovered;
    /**
     * While non-null, the picker receives all mouse and key input until finishColor clears it;
     * colorWidget keeps the edited row so the change can be committed afterwards.
     */
    private ColorPicker colorPicker;
    private Widget colorWidget;
    /**
     * For RANGE drags, whether the drag moves the high handle; chosen once in activate and kept
     * until release.
     */
    private boolean highHandle;
    private int dropdownScroll;
    private long hoverSince;
    /**
     * Sink from the latest render, used by prepareTips to measure text; rebuild runs only inside
     * render, after this is set.
     */
    private HudSink metrics;

    public ModuleMenuController(List<Module> modules){this(modules,new MenuPreferences());}
    /**
     * Pages follow module order, with the General page appended last. Its two options read and
     * write preferences directly and save on each write.
     */
    public ModuleMenuController(List<Module> modules, MenuPreferences prefs) {
        preferences = prefs;
        for (Module module : modules) pages.add(MenuPage.of(module));
        MenuPage general = new MenuPage("alvarix-ui", "Alvarix Interface", "Búsqueda, navegación y densidad del menú.", "General");
        general.add(new MenuOption("palette-key","Quick Search key","Ctrl + esta tecla abre Search Alvarix. Esc cancela.",MenuOption.Kind.KEY,false) {
            public String read(){return Integer.toString(ModuleMenuController.this.preferences.paletteKey);}
            public void write(String value){ModuleMenuController.this.preferences.paletteKey=Integer.parseInt(value);ModuleMenuController.this.preferences.save();}
        });
        general.add(new MenuOption("compact","Compact View","Más módulos visibles; todos los ajustes siguen disponibles.",MenuOption.Kind.TOGGLE,false) {
            public String read(){return Boolean.toString(ModuleMenuController.this.preferences.compact);}
            public void write(String value){ModuleMenuController.this.preferences.compact=Boolean.parseBoolean(value);ModuleMenuController.this.preferences.save();}
        });
        pages.add(general);
        reindex();
    }
    public List<MenuPage> pages() { return Collections.unmodifiableList(pages); }
    /**
     * A page whose id is already present is ignored; otherwise it is appended and reindexed so
     * search and categories see it.
     */
    public void addPage(MenuPage page) { for(MenuPage p:pages)if(p.id.equals(page.id))return;pages.add(page);reindex(); }
    /**
     * Marks dirty because button labels and key displays are built from keyNames.
     */
    public void platformKeys(IntFunction<String> names, IntFunction<String> conflicts){keyNames=names;externalConflict=conflicts;dirty=true;}
    public int paletteKey(){return preferences.paletteKey;}
    /**
     * Returns the pending request and resets it to 0, so the host sees each request once.
     */
    public int consumeNavigation(){int n=navigation;navigation=0;return n;}
    public void requestNavigation(int next){navigation=next;}
    public Module selectedModule(){return selected==null?null:selected.module;}
    /**
     * Leaves docked mode and drops transient UI; selection, category and history carry over
     * between openings.
     */
    public void open() { inspector=false;closeTransient();dirty=true; }
    /**
     * closeTransient commits any open color or slider edit before preferences are saved.
     */
    public void close() { closeTransient();preferences.save(); }
    public void refresh() { dirty = true; }
    /**
     * finishColor(1) commits a color being edited before the palette takes over; query, selection
     * and scroll start fresh.
     */
    public void openPalette() { finishColor(1);palette = true; paletteQuery = ""; paletteSelection = 0; paletteScroll = 0; searchFocus = true; closeEditing(); dirty = true; }
    /**
     * Matches by identity against each page's module; a module without a page is ignored.
     */
    public void selectModule(Module module){if(module==null)return;for(MenuPage p:pages)if(p.module==module){select(p,null);return;}}
    public boolean hasOverlay(){return colorPicker!=null||palette||dropdown!=null||editing!=null||capture!=null;}
    /**
     * Records the change under "moduleId/option", the same slash form changed() uses for recent
     * entries.
     */
    public void hudChanged(HudModule module,String option){preferences.changed(module.id()+"/"+option);dirty=true;}

    /**
     * Fits the 850x460 panel with 6 px margins, never above 1 or below 0.20, and centers it. On a
     * 640x360 screen sc = min(628/850, 348/460) ≈ 0.739, giving an origin of about (6, 10).
     */
    public void render(HudSink sink,int width,int height,int mx,int my){
        metrics=sink;if(inspector){inspector=false;dirty=true;}float sc=Math.max(.20f,Math.min(1f,Math.min((width-12)/850f,(height-12)/460f)));resize(width,height,(int)((width-850*sc)/2),(int)((height-460*sc)/2),850,460,sc);
        // The mouse is converted to panel units before painting so hover tests match widget
        // coordinates; the finally block pops the transform even if painting throws.
        mouseX=localX(mx);mouseY=localY(my);sink.alvarix$drawRect(0,0,width,height,1711803659);sink.alvarix$beginHudTransform(scale,originX,originY);try{
        rounded(sink,0,0,panelW,panelH,-99609067);sink.alvarix$drawRect(0,43,panelW,44,-13615819);sink.alvarix$drawRect(0,81,panelW,82,-13615819);
        sink.alvarix$drawText("S",17,17,ACCENT,true);sink.alvarix$drawText("ALVARIX",35,17,TEXT,true);sink.alvarix$drawText("CLIENT / MODS & SETTINGS",86,17,MUTED,false);
        // The overlay is painted after the footer so it covers the widgets.
        if(dirty)rebuild(false);paint(sink,widgets);sink.alvarix$drawRect(0,panelH-24,panelW,panelH-23,-13615819);label(sink,status,144,panelH-15,panelW-157,MUTED);paintOverlay(sink);}finally{sink.alvarix$endHudTransform();}
    }
    /**
     * Docked view for one HUD module: switches to inspector mode and, when the selection is not
     * this module's page, selects that page and restores its remembered scroll.
     */
    public void renderInspector(HudSink sink,int width,int height,int mx,int my,HudModule module){
        metrics=sink;if(!inspector){inspector=true;dirty=true;}for(MenuPage p:pages)if(selected==null||selected.module!=module){if(p.module==module){selected=p;valueScroll=remembered(p);dirty=true;break;}}
        // 300x394 panel scaled to fit below a 40 px top offset with 28 px to spare and within 6 px
        // side margins, pinned 8 px from the right and at least 4 px from the left; on 1920x1080
        // the scale clamps to 1 and x is 1612.
        float sc=Math.max(.20f,Math.min(1f,Math.min((height-68)/394f,(width-12)/300f)));resize(width,height,Math.max(4,width-(int)(300*sc)-8),40,300,394,sc);mouseX=localX(mx);mouseY=localY(my);
        sink.alvarix$beginHudTransform(scale,originX,originY);try{rounded(sink,0,0,panelW,panelH,-183495147);if(dirty)rebuild(true);paint(sink,widgets);label(sink,status,10,panelH-13,panelW-20,MUTED);paintOverlay(sink);}finally{sink.alvarix$endHudTransform();}
    }
    /**
     * Screen-space hit test against the scaled panel from the latest render.
     */
    public boolean contains(int x,int y){return x>=originX&&y>=originY&&x<originX+panelW*scale&&y<originY+panelH*scale;}
    /**
     * Any change in screen size, panel size, origin or scale forces a rebuild and empties the
     * clipped-text cache, since clipped labels depend on layout widths.
     */
    private void resize(int w,int h,int x,int y,int pw,int ph,float sc){if(lastWidth!=w||lastHeight!=h||panelW!=pw||panelH!=ph||originX!=x||originY!=y||scale!=sc){dirty=true;shortened.clear();}lastWidth=w;lastHeight=h;originX=x;originY=y;panelW=pw;panelH=ph;scale=sc;}

    /**
     * Regenerates every main widget from state; docked mode lays out a toolbar and the settings
     * column across the full width. Widgets are added in paint order, and input scans them in
     * reverse so later ones win.
     */
    private void rebuild(boolean dock){
        widgets.clear();overlay.clear();hovered=null;if(dock){settingsLeft=0;listRight=0;button("< Mods",10,8,76,22,()->navigation=2);button("Search",90,8,72,22,this::openPalette);button("Hide >",205,8,84,22,()->navigation=3);settings(0,39,panelW,panelH-28);}else{
            button("Ctrl+"+keyNames.apply(preferences.paletteKey),655,10,98,23,this::openPalette);button("HUD",761,10,47,23,()->navigation=1);button("X",814,10,25,23,()->navigation=-1);
            // A page with id "profiles" gets a header badge showing its "preset" value; clicking
            // opens that page with the preset highlighted.
            for(MenuPage p:pages)if(p.id.equals("profiles")){MenuOption current=p.option("preset");Widget badge=button("Profile: "+current.read(),440,10,205,23,()->select(p,current));badge.style=3;badge.tip="Perfil base activo. Los ajustes individuales siguen siendo personalizables.";}
            button("<",10,51,25,23,()->travel(false)).tip="Back / Alt+Left";button(">",39,51,25,23,()->travel(true)).tip="Forward / Alt+Right";button("Mods",74,51,67,23,()->filter("All mods"));button("Settings",148,51,78,23,()->filter("General"));button("Profiles",233,51,78,23,()->{for(MenuPage p:pages)if(p.id.equals("profiles"))select(p,null);});
            // listScroll resets because compact changes the column count and card height.
            button(preferences.compact?"Compact View":"Normal View",318,51,99,23,()->{remember();preferences.compact=!preferences.compact;preferences.save();listScroll=0;dirty=true;});Widget s=button(search.isEmpty()?"Search mods, settings, keybinds...":search,426,51,385,23,()->{searchFocus=true;closeEditing();});s.style=6;s.tip="Busca scale, background, categorías o keybinds. Ctrl+K: búsqueda rápida.";button("x",813,51,26,23,()->{search="";listScroll=0;searchFocus=true;dirty=true;});
            // Cards appear only when browsing a normal category without a query; search, Favorites
            // and Recently changed use the one-line result list. With a page selected the list
            // ends at 526 so the settings column fits from 536.
            text("LIBRARY",16,96,115,MUTED);for(int i=0;i<CATEGORIES.length;i++){String c=CATEGORIES[i];Widget b=button(c,9,114+i*27,125,23,()->filter(c));b.style=category.equals(c)?3:1;}button("HUD Editor",9,panelH-49,125,23,()->navigation=1);listRight=selected==null?panelW-10:526;settingsLeft=536;buildResults(search,false);if(search.isEmpty()&&!category.equals("Favorites")&&!category.equals("Recently changed"))cards();else resultList();if(selected!=null)settings(settingsLeft,92,panelW-settingsLeft-10,panelH-29);
        }buildOverlay();prepareTips();dirty=false;
    }

    /**
     * listScroll counts rows here, not items: 10 results in 4 columns gives totalRows = (10+3)/4 =
     * 3, so listScroll stays within 0..2.
     */
    private void cards(){
        int startX=145,gap=9,columns=preferences.compact?1:(selected==null?4:2),cw=(listRight-startX-gap*(columns-1)-7)/columns,ch=preferences.compact?37:91,totalRows=(results.size()+columns-1)/columns;listScroll=clamp(listScroll,0,Math.max(0,totalRows-1));int y=96;visibleList=0;
        // A row holding the expanded card grows by up to 110 px, trimmed to the space above the
        // footer; rows stop once a card would cross panelH-31. The expanded card shows at most
        // three basic options that are neither KEY nor INFO, only when at least 24 px remain, then
        // a full-settings button.
        for(int row=listScroll;row<totalRows;row++){int extra=0;for(int c=0;c<columns&&row*columns+c<results.size();c++)if(results.get(row*columns+c).page.id.equals(expanded))extra=110;if(y+ch>panelH-31)break;extra=Math.min(extra,Math.max(0,panelH-31-y-ch));for(int col=0;col<columns&&row*columns+col<results.size();col++){MenuPage p=results.get(row*columns+col).page;int x=startX+col*(cw+gap);Widget card=button(p.name,x,y,cw,ch,()->select(p,null));card.style=preferences.compact?5:4;card.page=p;card.tip=p.description;card.secondary=p.category+(p.module!=null&&p.module.keyCode()>0?" / "+keyNames.apply(p.module.keyCode()):"");if(!preferences.compact){button(preferences.favorite(p.id)?"*":"+",x+cw-23,y+6,17,17,()->favorite(p.id)).tip="Marcar módulo favorito";if(p.toggle!=null)toggle(p,p.toggle,x+10,y+ch-24,42,18);button(p.id.equals(expanded)?"- Quick":"+ Quick",x+56,y+ch-24,cw-65,18,()->{expanded=p.id.equals(expanded)?"":p.id;dirty=true;}).tip="Expandir ajustes aquí mismo";}else{button(preferences.favorite(p.id)?"*":"+",x+cw-98,y+9,18,18,()->favorite(p.id));button("+",x+cw-75,y+9,18,18,()->{expanded=p.id.equals(expanded)?"":p.id;dirty=true;});if(p.toggle!=null)toggle(p,p.toggle,x+cw-50,y+9,41,18);}if(p.id.equals(expanded)&&extra>=24){int qy=y+ch+3,used=0;for(MenuOption o:p.options){if(o==p.toggle||o.advanced||o.kind==MenuOption.Kind.KEY||o.kind==MenuOption.Kind.INFO)continue;if(qy+29+18>y+ch+extra)break;setting(p,o,x,qy,cw,28,true);qy+=29;if(++used==3)break;}button("Full settings >",x,qy,cw,18,()->select(p,null));}}y+=ch+gap+extra;visibleList++;}
        // visibleList is floored at 1 so the scrollbar ratio never divides by zero.
        if(results.isEmpty())empty(startX,116);scrollbar(listRight-3,96,panelH-37,listScroll,totalRows,Math.max(1,visibleList),false);
    }
    /**
     * Rows are rh-4 tall; with panelH 460 and rh 41, visibleList = 327/41 = 7, so listScroll stops
     * at results.size()-7. Category and action results have no page and get no favorite button.
     */
    private void resultList(){int x=145,w=listRight-x-9,rh=preferences.compact?30:41;visibleList=Math.max(1,(panelH-133)/rh);listScroll=clamp(listScroll,0,Math.max(0,results.size()-visibleList));int y=96;for(int i=listScroll;i<results.size()&&i<listScroll+visibleList;i++,y+=rh){Result r=results.get(i);Widget b=button(r.title,x,y,w,rh-4,()->navigate(r));b.style=5;b.secondary=r.subtitle;b.tip=r.option==null?r.subtitle:r.option.description;b.result=true;if(r.page!=null)button(preferences.favorite(r.id)?"*":"+",x+w-24,y+7,18,18,()->favorite(r.id));}if(results.isEmpty())empty(x,114);scrollbar(listRight-3,96,panelH-37,listScroll,results.size(),visibleList,false);}
    private void empty(int x,int y){text("Sin resultados",x+10,y,listRight-x-15,TEXT);text(category.equals("Favorites")?"Usa + para guardar mods y ajustes.":category.equals("Recently changed")?"Tus cambios aparecerán aquí.":"Prueba otro nombre o categoría.",x+10,y+18,listRight-x-15,MUTED);}

    /**
     * Option reached through search or the profile badge; paintSetting marks it with an accent
     * bar. Cleared when a page is selected without an option.
     */
    private String highlightPage="",highlightOption="";
    /**
     * Basic hides options flagged advanced; Advanced shows all. Rows are 43 px: in the main layout
     * start=182 and end=431, so (431-182-27)/43 = 5 rows. The close button hides the column
     * normally but requests navigation 3 when docked.
     */
    private void settings(int x,int y,int w,int end){if(selected==null)return;MenuPage p=selected;text(p.category.toUpperCase(Locale.ROOT),x+12,y+5,w-48,MUTED);button("x",x+w-24,y,20,20,()->{if(inspector)navigation=3;else{remember();selected=null;dirty=true;}});text(p.name,x+12,y+24,w-24,TEXT).tip=p.description;text(p.description,x+12,y+42,w-24,MUTED).tip=p.description;Widget basic=button("Basic",x+9,y+61,65,21,()->{remember();advanced=false;valueScroll=remembered(p);dirty=true;});basic.style=advanced?1:3;Widget adv=button("Advanced",x+79,y+61,83,21,()->{remember();advanced=true;valueScroll=remembered(p);dirty=true;});adv.style=advanced?3:1;if(p.module instanceof HudModule&&!inspector)button("Edit HUD",x+w-90,y+61,81,21,()->navigation=1);List<MenuOption>visible=new ArrayList<MenuOption>();for(MenuOption o:p.options)if(advanced||!o.advanced)visible.add(o);int start=y+90,rh=43;visibleSettings=Math.max(1,(end-start-27)/rh);valueScroll=clamp(valueScroll,0,Math.max(0,visible.size()-visibleSettings));int sy=start;for(int i=valueScroll;i<visible.size()&&i<valueScroll+visibleSettings;i++,sy+=rh)setting(p,visible.get(i),x+9,sy,w-22,rh-4,false);scrollbar(x+w-5,start,end-28,valueScroll,visible.size(),visibleSettings,true);if(p.module!=null)button("Reset module",x+10,end-22,109,20,()->{p.module.resetConfiguration();changed(p,null);});button(preferences.favorite(p.id)?"* Favorite":"+ Favorite",x+w-113,end-22,103,20,()->favorite(p.id));}
    /**
     * Full rows get a favorite keyed "pageId/optionId", matching search index ids so favorited
     * options appear under Favorites. secondary caches the value text at build time.
     */
    private Widget setting(MenuPage p,MenuOption o,int x,int y,int w,int h,boolean quick){Widget b=new Widget(x,y,w,h,o.name);b.style=7;b.page=p;b.option=o;b.tip=o.description;b.secondary=display(o);b.quick=quick;b.action=()->activate(b);widgets.add(b);if(!quick)button(preferences.favorite(p.id+"/"+o.id)?"*":"+",x+w-17,y+2,16,15,()->favorite(p.id+"/"+o.id)).tip="Favorito: este ajuste";return b;}
    /**
     * Writes the negated state as a string and commits through changed, which also records the
     * change.
     */
    private void toggle(MenuPage p,MenuOption o,int x,int y,int w,int h){Widget b=button(o.enabled()?"ON":"OFF",x,y,w,h,()->{o.write(Boolean.toString(!o.enabled()));changed(p,o);});b.style=o.enabled()?3:2;b.option=o;b.page=p;b.tip=o.description;}

    /**
     * The tooltip candidate is the last hovered widget with a tip, the top-most. Style codes: 0
     * text, 1 button, 2 off toggle, 3 active, 4 card, 5 list row, 6 search box, 7 option row, 8
     * scrollbar. Focus outlines appear only in the main list with no palette or dropdown;
     * hoverSince restarts whenever the candidate changes.
     */
    private void paint(HudSink sink,List<Widget>list){Widget hover=null;for(int i=0;i<list.size();i++){Widget w=list.get(i);boolean over=w.contains(mouseX,mouseY);if(over&&!w.tip.isEmpty())hover=w;int color=over&&w.action!=null?-14075088:(w.style==3?-13613790:-14998495);if(w.style!=0)rounded(sink,w.x,w.y,w.x+w.w,w.y+w.h,color);if(list==widgets&&i==focus&&!palette&&dropdown==null)HudModule.outline(sink,w.x,w.y,w.x+w.w,w.y+w.h,ACCENT);if(w.style==4||w.style==5){if(w.page==selected&&selected!=null)sink.alvarix$drawRect(w.x,w.y+3,w.x+2,w.y+w.h-3,ACCENT);label(sink,w.text,w.x+10,w.y+(w.style==4?13:4),w.w-(w.style==4?38:(w.result?34:104)),TEXT);label(sink,w.secondary,w.x+10,w.y+(w.style==4?32:17),w.w-27,MUTED);}else if(w.style==7)paintSetting(sink,w);else if(w.style==8){sink.alvarix$drawRect(w.x,w.y,w.x+w.w,w.y+w.h,-13615819);sink.alvarix$drawRect(w.x,w.y+w.thumbY,w.x+w.w,w.y+w.thumbY+w.thumbH,ACCENT);}else{if(w.style==0||w.w>=30)label(sink,w.text,w.x+(w.style==0?0:7),w.y+(w.style==0?0:(w.h-9)/2),w.w-(w.style==0?0:12),w.style==0?w.color:(w.style==3?ACCENT:TEXT));else sink.alvarix$drawText(w.text,w.x+(w.w-sink.alvarix$textWidth(w.text))/2,w.y+(w.h-9)/2,w.style==3?ACCENT:TEXT,false);if(w.style==6&&searchFocus&&!palette)HudModule.outline(sink,w.x,w.y,w.x+w.w,w.y+w.h,ACCENT);}}if(hover!=hovered){hovered=hover;hoverSince=System.nanoTime();}}
    /**
     * Full rows lose 25 px for the favorite button, quick rows 10 px. During edit or capture the
     * row shows editBuffer or a key prompt; same() compares page and option, so the match survives
     * rebuilds that create new widgets.
     */
    private void paintSetting(HudSink sink,Widget w){MenuOption o=w.option;int usable=w.w-(w.quick?10:25);if(w.page.id.equals(highlightPage)&&o.id.equals(highlightOption))sink.alvarix$drawRect(w.x,w.y+2,w.x+2,w.y+w.h-2,ACCENT);label(sink,w.text,w.x+7,w.y+4,usable-(o.kind==MenuOption.Kind.TOGGLE?38:0),TEXT);if(o.kind==MenuOption.Kind.TOGGLE)HudTheme.toggle(sink,w.x+usable-27,w.y+(w.h-10)/2,o.enabled());else if(o.kind==MenuOption.Kind.COLOR){int sw=32,sx=w.x+usable-sw;ColorPicker.checker(sink,sx,w.y+w.h-17,sw,12);sink.alvarix$drawRect(sx,w.y+w.h-17,sx+sw,w.y+w.h-5,o.argb());HudModule.outline(sink,sx,w.y+w.h-17,sx+sw,w.y+w.h-5,-10128535);label(sink,o.rainbow()?"Rainbow / Edit":w.secondary,w.x+7,w.y+w.h-13,usable-sw-10,ACCENT);}else if(o.kind==MenuOption.Kind.NUMBER||o.kind==MenuOption.Kind.RANGE){int tx=w.x+8,tr=w.x+usable-39;HudTheme.slider(sink,tx,tr,w.y+w.h-9,fraction(o.number(),o.minimum,o.maximum));if(o.kind==MenuOption.Kind.RANGE){int hi=tx+(int)((tr-tx)*fraction(o.high(),o.minimum,o.maximum));sink.alvarix$drawRect(hi-1,w.y+w.h-11,hi+2,w.y+w.h-3,TEXT);}label(sink,same(editing,w)?editBuffer:w.secondary,tr+5,w.y+w.h-13,39,ACCENT);}else{String value=same(editing,w)?editBuffer:(same(capture,w)?"Pulsa una tecla...":w.secondary);label(sink,value,w.x+7,w.y+w.h-13,usable-10,o.kind==MenuOption.Kind.INFO?MUTED:ACCENT);if(o.kind==MenuOption.Kind.MODE)sink.alvarix$drawText("v",w.x+usable-7,w.y+w.h-13,MUTED,false);}if(same(editing,w)||same(capture,w))HudModule.outline(sink,w.x,w.y,w.x+w.w,w.y+w.h,ACCENT);}
    /**
     * The palette wins over the dropdown. It reruns buildResults globally, replacing results with
     * palette matches, and shows up to 8 rows of 32 px: min(8, (460-150)/32) = 8. Dropdown choices
     * are 25 px apart, the current value in style 3; a pick clears dropdown, then writes and
     * commits the choice.
     */
    private void buildOverlay(){overlay.clear();if(palette){buildResults(paletteQuery,true);int visible=Math.min(8,Math.max(1,(panelH-150)/32));paletteSelection=clamp(paletteSelection,0,Math.max(0,results.size()-1));paletteScroll=clamp(paletteScroll,0,Math.max(0,results.size()-visible));int x=Math.max(8,(panelW-490)/2),w=Math.min(490,panelW-16),y=55;for(int i=paletteScroll,n=0;i<results.size()&&i<paletteScroll+visible;i++,n++){Result r=results.get(i);Widget b=new Widget(x+10,y+60+n*32,w-20,29,r.title);b.secondary=r.subtitle;b.style=5;b.result=true;b.action=()->{palette=false;searchFocus=false;navigate(r);if(inspector)navigation=2;};overlay.add(b);}}else if(dropdown!=null){int x=Math.max(8,(panelW-300)/2),w=Math.min(300,panelW-16),visible=Math.max(1,Math.min(8,(panelH-160)/25));dropdownScroll=clamp(dropdownScroll,0,Math.max(0,dropdown.option.choices.length-visible));for(int i=dropdownScroll,n=0;i<dropdown.option.choices.length&&i<dropdownScroll+visible;i++,n++){String choice=dropdown.option.choices[i];Widget b=new Widget(x+8,119+n*25,w-16,22,choice);b.style=choice.equals(dropdown.option.read())?3:1;b.action=()->{Widget o=dropdown;dropdown=null;o.option.write(choice);changed(o.page,o.option);};overlay.add(b);}}}
    /**
     * The color picker is drawn alone over a dimmed panel. With no palette or dropdown only the
     * tooltip draws, after 450 ms of hover, up to 280 px wide and kept inside the panel. Otherwise
     * a box sized to the rows is drawn, then the rows, then an outline on the palette selection
     * when it is in view.
     */
    private void paintOverlay(HudSink sink){if(colorPicker!=null){sink.alvarix$drawRect(0,0,panelW,panelH,-871887605);colorPicker.layout(panelW,panelH);colorPicker.render(sink);return;}if(!palette&&dropdown==null){if(hovered!=null&&!hovered.tip.isEmpty()&&System.nanoTime()-hoverSince>450_000_000L){int w=Math.min(280,panelW-20),x=clamp(mouseX+8,8,panelW-w-8),y=Math.min(mouseY+16,panelH-55);rounded(sink,x,y,x+w,y+48,-14142420);for(int i=0;i<hovered.tipLines.length;i++)label(sink,hovered.tipLines[i],x+7,y+7+i*11,w-14,TEXT);}return;}sink.alvarix$drawRect(0,0,panelW,panelH,-871887605);int w=Math.min(palette?490:300,panelW-16),x=(panelW-w)/2,y=palette?55:85,h=palette?(94+overlay.size()*32):(46+overlay.size()*25);rounded(sink,x,y,x+w,Math.min(panelH-8,y+h),-15195620);label(sink,palette?"Search Alvarix...":dropdown.option.name,x+13,y+12,w-26,ACCENT);if(palette){label(sink,paletteQuery.isEmpty()?"Escribe un mod, ajuste o categoría":paletteQuery,x+13,y+34,w-26,TEXT);label(sink,"Enter abre / Arriba-Abajo / Esc vuelve",x+13,y+h-18,w-26,MUTED);if(overlay.isEmpty())label(sink,"Sin resultados",x+13,y+60,w-26,MUTED);}paint(sink,overlay);if(palette&&paletteSelection>=paletteScroll&&paletteSelection-paletteScroll<overlay.size()){Widget b=overlay.get(paletteSelection-paletteScroll);HudModule.outline(sink,b.x,b.y,b.x+b.w,b.y+b.h,ACCENT);}}

    /**
     * The picker takes every click; buttons 3 and 4 step through history. An open palette or
     * dropdown captures clicks, and a click outside the dropdown rows closes it while the palette
     * stays open. Outside the panel returns false for the host. A right click on a card or page
     * row opens the page instead of running its action.
     */
    public boolean mousePressed(int x,int y,int button){mouseX=localX(x);mouseY=localY(y);if(colorPicker!=null){finishColor(colorPicker.press(mouseX,mouseY,button));return true;}if(button==3||button==4){travel(button==4);return true;}if(palette||dropdown!=null){for(int i=overlay.size()-1;i>=0;i--)if(overlay.get(i).contains(mouseX,mouseY)){overlay.get(i).action.run();dirty=true;return true;}if(dropdown!=null){dropdown=null;dirty=true;}return true;}if(!contains(x,y))return false;for(int i=widgets.size()-1;i>=0;i--){Widget w=widgets.get(i);if(w.contains(mouseX,mouseY)&&w.action!=null){if(w.style!=6)searchFocus=false;if(button==1&&w.page!=null&&(w.style==4||w.style==5))select(w.page,null);else if(button==0||button==1)w.action.run();dirty=true;return true;}}searchFocus=false;return true;}
    /**
     * dragging is set by activate for sliders or by a scrollbar action; scrollbars move their
     * offset, sliders their value.
     */
    public void mouseDragged(int x,int y){mouseX=localX(x);mouseY=localY(y);if(colorPicker!=null){colorPicker.move(mouseX,mouseY);return;}if(dragging==null)return;if(dragging.style==8)scrollTo(dragging,mouseY);else adjustSlider(dragging,mouseX);}
    /**
     * Scrollbar drags carry no option, so only slider drags are committed on release. A right
     * press runs a widget's action too, so its release ends the drag as well.
     */
    public void mouseReleased(int button){if(colorPicker!=null){colorPicker.release();return;}if(button>1||dragging==null)return;Widget w=dragging;dragging=null;if(w.option!=null)changed(w.page,w.option);dirty=true;}
    /**
     * One row per notch, positive delta scrolling up. Priority: dropdown, palette (selection
     * follows, floored at 0), settings when docked or when the pointer is right of settingsLeft
     * with a page selected, else the list right of the 141 px sidebar. Clamping waits for the next
     * rebuild.
     */
    public void mouseWheel(int delta){if(colorPicker!=null||delta==0)return;int d=delta>0?-1:1;if(dropdown!=null)dropdownScroll+=d;else if(palette){paletteScroll+=d;paletteSelection=Math.max(0,paletteSelection+d);}else if(inspector||(mouseX>=settingsLeft&&selected!=null)){valueScroll+=d;if(selected!=null)scrolls.put(selected.id+advanced,Math.max(0,valueScroll));}else if(mouseX>=141)listScroll+=d;dirty=true;}

    /**
     * Inside the picker only Ctrl with code 30 is handled; during capture nothing is, so the key
     * reaches keyPressed. The palette key is tested before the fixed codes, so a palette key of 30
     * or 33 replaces those shortcuts. Code 15 steps focus, shift reversing, unless an overlay is
     * open.
     */
    public boolean shortcut(int key,boolean ctrl,boolean alt,boolean shift){if(colorPicker!=null){if(ctrl&&key==30){colorPicker.selectAll();return true;}return false;}if(capture!=null)return false;if(ctrl&&key==preferences.paletteKey){openPalette();return true;}if(ctrl&&key==33){if(inspector)openPalette();else{searchFocus=true;search="";dirty=true;}return true;}if(ctrl&&key==30){if(editing!=null)selectAll=true;else if(palette){paletteQuery="";dirty=true;}else if(searchFocus){search="";dirty=true;}return true;}if(alt&&(key==203||key==205)){travel(key==205);return true;}if(key==15&&!palette&&dropdown==null){focusNext(shift?-1:1);return true;}return false;}

    /**
     * Priority: picker, code 1, capture, editing, dropdown, palette or search, focused widget.
     * Code 1 closes one layer per press and returns false only when nothing is open. In capture,
     * 211 becomes 0, refused for the palette key; a conflict keeps capture open. Codes 28 or 156
     * confirm an edit; a rejected value keeps the editor open. Typing stops at maximumLength,
     * queries at 80.
     */
    public boolean keyPressed(char character,int key){if(colorPicker!=null){finishColor(colorPicker.key(character,key));return true;}if(key==1){if(capture!=null||editing!=null||dropdown!=null){closeEditing();dropdown=null;status="Edición cancelada";dirty=true;return true;}if(palette){palette=false;searchFocus=false;dirty=true;return true;}if(searchFocus){searchFocus=false;dirty=true;return true;}if(selected!=null&&!inspector){remember();selected=null;dirty=true;return true;}return false;}if(capture!=null){int code=key==211?0:key;if(code<=0&&"palette-key".equals(capture.option.id)){status="Quick Search necesita una tecla";return true;}String conflict=conflict(code,capture);if(!conflict.isEmpty()){status="Conflicto: "+conflict+". Elige otra tecla o Esc.";dirty=true;return true;}Widget w=capture;capture=null;w.option.write(Integer.toString(code));changed(w.page,w.option);return true;}if(editing!=null){if(key==28||key==156){Widget w=editing;try{w.option.write(editBuffer);editing=null;changed(w.page,w.option);}catch(IllegalArgumentException ex){status="Valor inválido. Corrígelo o pulsa Esc.";}}else if(key==14){editBuffer=selectAll?"":trimLast(editBuffer);selectAll=false;}else if(textCharacter(character)&&(selectAll||editBuffer.length()<editing.option.maximumLength)){if(selectAll)editBuffer="";selectAll=false;editBuffer+=character;}dirty=true;return true;}if(dropdown!=null){if(key==200||key==208){dropdownScroll+=key==200?-1:1;dirty=true;}else if((key==28||key==156)&&!overlay.isEmpty()){overlay.get(0).action.run();dirty=true;}return true;}if(palette||searchFocus){if(palette&&(key==200||key==208)){paletteSelection=clamp(paletteSelection+(key==200?-1:1),0,Math.max(0,results.size()-1));if(paletteSelection<paletteScroll)paletteScroll=paletteSelection;if(paletteSelection>=paletteScroll+Math.max(1,overlay.size()))paletteScroll=paletteSelection-Math.max(1,overlay.size())+1;}else if(key==28||key==156){if(!results.isEmpty()){Result r=results.get(palette?clamp(paletteSelection,0,results.size()-1):0);palette=false;searchFocus=false;navigate(r);if(inspector)navigation=2;}}else{String q=palette?paletteQuery:search;if(key==14)q=trimLast(q);else if(textCharacter(character)&&q.length()<80)q+=character;if(palette){paletteQuery=q;paletteSelection=0;paletteScroll=0;}else{search=q;listScroll=0;}}dirty=true;return true;}if(focus>=0&&focus<widgets.size()){Widget w=widgets.get(focus);if((key==28||key==57)&&w.action!=null){w.action.run();dirty=true;return true;}if(w.option!=null&&w.option.kind==MenuOption.Kind.NUMBER&&(key==203||key==205)){w.option.setNumber(w.option.number()+(key==203?-w.option.step:w.option.step));changed(w.page,w.option);return true;}}return false;}

    /**
     * Closes other edits first. TOGGLE and ACTION commit at once; COLOR opens the picker, MODE the
     * dropdown, KEY starts capture. A NUMBER click in the top 14 px starts text editing with all
     * selected; other NUMBER and RANGE clicks start a drag on the nearer handle. NaN in
     * lastSliderValue makes the first adjustSlider apply.
     */
    private void activate(Widget w){closeEditing();dropdown=null;MenuOption o=w.option;if(o.kind==MenuOption.Kind.TOGGLE){o.write(Boolean.toString(!o.enabled()));changed(w.page,o);}else if(o.kind==MenuOption.Kind.COLOR){colorWidget=w;colorPicker=new ColorPicker(o);colorPicker.layout(panelW,panelH);}else if(o.kind==MenuOption.Kind.MODE){dropdown=w;dropdownScroll=0;}else if(o.kind==MenuOption.Kind.KEY){capture=w;status="Pulsa una tecla. Supr borra / Esc cancela.";}else if(o.kind==MenuOption.Kind.NUMBER||o.kind==MenuOption.Kind.RANGE){if(mouseY<w.y+14&&o.kind==MenuOption.Kind.NUMBER){editing=w;editBuffer=o.read();selectAll=true;}else{dragging=w;w.lastSliderValue=Double.NaN;double p=sliderValue(w,mouseX);highHandle=o.kind==MenuOption.Kind.RANGE&&Math.abs(p-o.high())<Math.abs(p-o.number());adjustSlider(w,mouseX);}}else if(o.kind==MenuOption.Kind.TEXT){editing=w;editBuffer=o.read();selectAll=true;}else if(o.kind==MenuOption.Kind.ACTION){o.activate();changed(w.page,o);}}
    /**
     * Skips repeated identical positions and keeps low ≤ high. Sets dirty only when the read-back
     * text changed; the change is committed on release or in closeEditing.
     */
    private void adjustSlider(Widget w,int x){double n=sliderValue(w,x);if(Double.compare(n,w.lastSliderValue)==0)return;w.lastSliderValue=n;String before=w.option.read();if(w.option.kind==MenuOption.Kind.RANGE)if(highHandle)w.option.range(w.option.number(),Math.max(w.option.number(),n));else w.option.range(Math.min(n,w.option.high()),w.option.high());else w.option.setNumber(n);if(!before.equals(w.option.read()))dirty=true;}
    /**
     * Maps x between the track start and the end paintSetting draws, clamped to 0..1, into
     * minimum..maximum. A 300 px full row at x=0 ends at 236 with span 228, so x=122 gives ratio
     * 0.5 and 5.0 on a 0..10 option.
     */
    private double sliderValue(Widget w,int x){int end=w.x+w.w-(w.quick?10:25)-39;double ratio=Math.max(0d,Math.min(1d,(double)(x-w.x-8)/Math.max(1,end-w.x-8)));return w.option.minimum+ratio*(w.option.maximum-w.option.minimum);}
    /**
     * Returns empty when the key is free. 0 never conflicts; 54 and 157 are reserved; 29, 42, 56
     * and 184 count as modifiers, except 56 and 184 for "look-key". The palette key is checked
     * only against those. Other KEY options, skipping this one and the palette key, compare by
     * parsed value, then the host hook decides.
     */
    private String conflict(int key,Widget w){if(key==0)return"";if(key==54)return"HUD Editor (Right Shift)";if(key==157)return"Mods (Right Ctrl)";if(key==29||key==42||((key==56||key==184)&&!"look-key".equals(w.option.id)))return"tecla modificadora";if("palette-key".equals(w.option.id))return"";for(MenuPage p:pages)for(MenuOption o:p.options)if(o!=w.option&&o.kind==MenuOption.Kind.KEY&&!"palette-key".equals(o.id)){try{if(Integer.parseInt(o.read())==key)return p.name+" / "+o.name;}catch(NumberFormatException ignore){}}return externalConflict.apply(key);}
    /**
     * Wraps around and skips widgets without an action, trying each at most once; from -1 a
     * forward step lands on index 0.
     */
    private void focusNext(int d){if(widgets.isEmpty())return;for(int i=0;i<widgets.size();i++){focus=(focus+d+widgets.size())%widgets.size();if(widgets.get(focus).action!=null)return;}}
    /**
     * Commits the option when given, records the page or "page/option" id as recently changed,
     * updates the footer and forces a rebuild.
     */
    private void changed(MenuPage p,MenuOption o){if(o!=null)o.commit();preferences.changed(p.id+(o==null?"":"/"+o.id));status="Guardado: "+p.name+(o==null?"":" / "+o.name);dirty=true;}
    private void favorite(String id){preferences.toggleFavorite(id);dirty=true;}
    private void filter(String c){remember();category=c;search="";listScroll=0;closeTransient();dirty=true;}
    /**
     * When an option is targeted, switches to Advanced if that option needs it and sets the scroll
     * so the option is the first visible row, counting only options the current mode shows.
     */
    private void select(MenuPage p,MenuOption option){remember();selected=p;valueScroll=remembered(p);closeEditing();if(option!=null){advanced=option.advanced||advanced;int at=0;for(MenuOption o:p.options){if(!advanced&&o.advanced)continue;if(o==option)break;at++;}valueScroll=at;highlightPage=p.id;highlightOption=option.id;highlighted=p.id+"/"+option.id;}else{highlighted="";highlightOption="";highlightPage="";}dirty=true;}
    /**
     * Page-less results are the HUD action or a category entry whose title is the category name.
     */
    private void navigate(Result r){if(r.page!=null)select(r.page,r.option);else if(r.id.equals("action:hud"))navigation=1;else if(r.id.startsWith("category:"))filter(r.title);}
    /**
     * Saves the selected page's scroll for the current mode before the snapshot, so returning to
     * that page restores it.
     */
    private void remember(){if(selected!=null)scrolls.put(selected.id+advanced,Math.max(0,valueScroll));back.add(new Snapshot(this));if(back.size()>40)back.remove(0);forward.clear();}
    private int remembered(MenuPage p){Integer n=scrolls.get(p.id+advanced);return n==null?0:n;}
    /**
     * The current state goes onto the opposite stack before the popped snapshot is restored, so
     * back and forward mirror each other; an empty source stack does nothing.
     */
    private void travel(boolean next){List<Snapshot>from=next?forward:back,to=next?back:forward;if(from.isEmpty())return;to.add(new Snapshot(this));from.remove(from.size()-1).restore(this);closeTransient();dirty=true;}
    /**
     * Result ids are the page id, "pageId/optionId", "category:Name" and "action:hud"; favorites,
     * recent changes and navigate all key on these.
     */
    private void reindex(){index.clear();for(MenuPage p:pages){index.add(new Result(p.id,p.name,p.category+" / "+p.description,p,null));for(MenuOption o:p.options)index.add(new Result(p.id+"/"+o.id,p.name+" > "+o.name,p.category+" / "+o.id,p,o));}for(String c:CATEGORIES)index.add(new Result("category:"+c,c,"Category",null,null));index.add(new Result("action:hud","HUD Editor","Mover, escalar y configurar el HUD",null,null));dirty=true;}
    /**
     * Recently changed with no query lists index entries in the order recent() returns, skipping
     * unknown ids. A query keeps entries containing every word, so "hud col" needs both. Without a
     * query the list shows the category's pages or any favorited entry; the palette shows all but
     * options.
     */
    private void buildResults(String query,boolean global){results.clear();String normalized=query.trim().toLowerCase(Locale.ROOT);if(!global&&normalized.isEmpty()&&category.equals("Recently changed")){for(String id:preferences.recent())for(Result r:index)if(r.id.equals(id)){results.add(r);break;}return;}String[] words=normalized.isEmpty()?new String[0]:normalized.split("\\s+");for(Result r:index){if(words.length>0){boolean matches=true;for(String word:words)if(!r.searchText.contains(word)){matches=false;break;}if(!matches)continue;}else if(!global){if(category.equals("Favorites")?!preferences.favorite(r.id):(r.page==null||r.option!=null||(!category.equals("All mods")&&!category.equals(r.page.category))))continue;}else if(r.option!=null)continue;results.add(r);}}

    /**
     * A pending slider drag is committed before being dropped; text edits and key capture are
     * discarded unwritten.
     */
    private void closeEditing(){if(dragging!=null&&dragging.option!=null){Widget w=dragging;dragging=null;changed(w.page,w.option);}editing=null;capture=null;dragging=null;selectAll=false;}
    /**
     * 0 keeps the picker open, positive commits, negative calls cancel and reports a restored
     * color; with no picker open it does nothing.
     */
    private void finishColor(int result){if(result==0||colorPicker==null)return;Widget w=colorWidget;if(result<0)colorPicker.cancel();colorPicker=null;colorWidget=null;if(result>0)changed(w.page,w.option);else{status="Color restaurado";dirty=true;}}
    private void closeTransient(){finishColor(1);closeEditing();palette=false;dropdown=null;searchFocus=false;dirty=true;}
    private Widget button(String text,int x,int y,int w,int h,Runnable action){Widget b=new Widget(x,y,w,h,text);b.action=action;b.style=1;widgets.add(b);return b;}private Widget text(String text,int x,int y,int w,int color){Widget b=new Widget(x,y,w,10,text);b.color=color;widgets.add(b);return b;}
    /**
     * Omitted when all rows fit. Thumb height scales with visible/total, at least 15 px: a 300 px
     * track showing 5 of 20 at scroll 5 gives thumbH 75 and thumbY 225*5/15 = 75. A click starts a
     * drag and jumps there.
     */
    private void scrollbar(int x,int y,int end,int scroll,int total,int visible,boolean settings){if(total<=visible)return;Widget b=new Widget(x,y,5,end-y,"");b.style=8;b.settingScroll=settings;b.total=total;b.visible=visible;b.thumbH=Math.max(15,b.h*visible/Math.max(1,total));b.thumbY=(b.h-b.thumbH)*scroll/Math.max(1,total-visible);b.action=()->{dragging=b;scrollTo(b,mouseY);};widgets.add(b);}
    /**
     * Inverse of the thumb placement: centers the thumb on y, converts to an offset in
     * 0..total-visible, and sets dirty only when the offset changes.
     */
    private void scrollTo(Widget b,int y){int n=clamp((int)((y-b.y-b.thumbH/2.0)/Math.max(1,b.h-b.thumbH)*(b.total-b.visible)),0,b.total-b.visible);if(n==(b.settingScroll?valueScroll:listScroll))return;if(b.settingScroll)valueScroll=n;else listScroll=n;dirty=true;}
    /**
     * Key options show the key name, prefixed "Ctrl+" for the palette key, or "None" when the
     * stored value is not a number.
     */
    private String display(MenuOption o){if(o.kind==MenuOption.Kind.KEY)try{return ("palette-key".equals(o.id)?"Ctrl+":"")+keyNames.apply(Integer.parseInt(o.read()));}catch(NumberFormatException e){return"None";}return o.kind==MenuOption.Kind.TOGGLE?(o.enabled()?"ON":"OFF"):o.read();}
    private int localX(int x){return (int)((x-originX)/scale);}
    private int localY(int y){return (int)((y-originY)/scale);}
    /**
     * same() is true when a holds b's page and option. textCharacter rejects control characters,
     * DEL and '§'.
     */
    private static boolean same(Widget a,Widget b){return a!=null&&a.option==b.option&&a.page==b.page;}private static double fraction(double n,double min,double max){return max<=min?0:Math.max(0d,Math.min(1d,(n-min)/(max-min)));}private static int clamp(int n,int min,int max){return Math.max(min,Math.min(max,n));}private static String trimLast(String s){return s.isEmpty()?s:s.substring(0,s.length()-1);}private static boolean textCharacter(char c){return c>=32&&c!=127&&c!='§';}private static String defaultKeyName(int code){return code==0?"None":code==37?"K":code==54?"RShift":code==157?"RCtrl":"Key "+code;}
    /**
     * r and b are right and bottom edges; two rects inset 2 px on different axes give clipped
     * corners.
     */
    private static void rounded(HudSink s,int x,int y,int r,int b,int color){s.alvarix$drawRect(x+2,y,r-2,b,color);s.alvarix$drawRect(x,y+2,r,b-2,color);}
    /**
     * Widths under 8 draw nothing. Overlong text starts at width/6 characters and drops one at a
     * time until it plus "..." fits; the result is cached per text and width.
     */
    private void label(HudSink s,String value,int x,int y,int width,int color){if(width<8)return;if(s.alvarix$textWidth(value)<=width){s.alvarix$drawText(value,x,y,color,false);return;}List<ClippedText> variants=shortened.get(value);String cached=null;if(variants!=null)for(int i=0;i<variants.size();i++)if(variants.get(i).width==width){cached=variants.get(i).text;break;}if(cached==null){int count=Math.min(value.length(),Math.max(1,width/6));while(count>0&&s.alvarix$textWidth(value.substring(0,count)+"...")>width)count--;cached=value.substring(0,count)+"...";if(shortened.size()>1024)shortened.clear();if(variants==null){variants=new ArrayList<ClippedText>();shortened.put(value,variants);}variants.add(new ClippedText(width,cached));}s.alvarix$drawText(cached,x,y,color,false);}
    /**
     * Wraps each tip into at most three lines measured with the last render's sink, breaking at
     * the last space within the fitting prefix when there is one; text past three lines is
     * dropped.
     */
    private void prepareTips(){for(Widget w:widgets){if(w.tip.isEmpty())continue;List<String> lines=new ArrayList<String>();String remaining=w.tip;int width=Math.min(266,panelW-34);while(!remaining.isEmpty()&&lines.size()<3){int end=Math.min(remaining.length(),Math.max(1,width/6));while(end>1&&metrics.alvarix$textWidth(remaining.substring(0,end))>width)end--;if(end<remaining.length()){int space=remaining.lastIndexOf(' ',end);if(space>0)end=space;}lines.add(remaining.substring(0,end));remaining=remaining.substring(end).trim();}w.tipLines=lines.toArray(new String[lines.size()]);}}

    private static final class Widget{final int x,y,w,h;final String text;String secondary="";String tip="";String[]tipLines=new String[0];int style,color=MUTED,thumbY,thumbH,total,visible;boolean quick,settingScroll,result;double lastSliderValue=Double.NaN;MenuPage page;MenuOption option;Runnable action;Widget(int x,int y,int w,int h,String text){this.x=x;this.y=y;this.w=w;this.h=h;this.text=text;}boolean contains(int mx,int my){return mx>=x&&mx<x+w&&my>=y&&my<y+h;}}
    private static final class ClippedText{final int width;final String text;ClippedText(int width,String text){this.width=width;this.text=text;}}
    /**
     * searchText lower-cases id, title, subtitle and any option description, precomputed for word
     * matching.
     */
    private static final class Result{final String id,title,subtitle,searchText;final MenuPage page;final MenuOption option;Result(String id,String title,String subtitle,MenuPage page,MenuOption option){this.id=id;this.title=title;this.subtitle=subtitle;this.page=page;this.option=option;searchText=(id+" "+title+" "+subtitle+(option==null?"":" "+option.description)).toLowerCase(Locale.ROOT);}}
    /**
     * Holds navigation state only; option values, compact view and open overlays are not restored.
     */
    private static final class Snapshot{final MenuPage selected;final String category,search,expanded,highlightPage,highlightOption;final int listScroll,valueScroll;final boolean advanced;Snapshot(ModuleMenuController c){selected=c.selected;category=c.category;search=c.search;expanded=c.expanded;highlightPage=c.highlightPage;highlightOption=c.highlightOption;listScroll=c.listScroll;valueScroll=c.valueScroll;advanced=c.advanced;}void restore(ModuleMenuController c){c.selected=selected;c.category=category;c.search=search;c.expanded=expanded;c.highlightPage=highlightPage;c.highlightOption=highlightOption;c.listScroll=listScroll;c.valueScroll=valueScroll;c.advanced=advanced;}}
}
