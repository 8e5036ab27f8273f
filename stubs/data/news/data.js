// Reading settings the app calls in the article WebView (javascript:font_m() ..., day_mode(), night_mode()).
function set_font(size) {
    document.body.className = document.body.className.replace(/\bfont_\w+/g, '').trim() + ' font_' + size;
}
function font_xs() { set_font('xs'); }
function font_s() { set_font('s'); }
function font_m() { set_font('m'); }
function font_l() { set_font('l'); }
function font_xl() { set_font('xl'); }
function day_mode() { document.body.classList.remove('night'); }
function night_mode() { document.body.classList.add('night'); }
