import re,sys,os
# usage: genbind.py <java source> <isActivity 1/0> <outdir>
src, is_act, outdir = sys.argv[1], sys.argv[2]=='1', sys.argv[3]
s=open(src).read()
pkg=re.search(r'^package ([\w.]+);',s,re.M).group(1)
cls=os.path.basename(src).split('.')[0]
imports=dict((m.group(2),m.group(1)) for m in re.finditer(r'^import ([\w.]+\.(\w+));',s,re.M))
fields=re.findall(r'@BindView\((R\.id\.\w+)\)\s*\n?\s*([\w.<>]+)\s+(\w+);',s)
clicks=re.findall(r'@OnClick\((R\.id\.\w+)\)\s*\n?\s*public void (\w+)\(\)',s)
need=set()
for _,t,_ in fields:
    if t in imports: need.add(imports[t])
    elif t in ('View',): need.add('android.view.View')
lines=[f'package {pkg};','','import android.view.View;','']
lines+= [f'import {i};' for i in sorted(need) if i!='android.view.View']
lines+=['','import butterknife.Unbinder;']
if clicks: lines.append('import butterknife.internal.DebouncingOnClickListener;')
lines+=['import butterknife.internal.Utils;','','import com.sina.weibocare.R;','',
 f'/**\n * ButterKnife binding for {cls}: its @BindView fields and @OnClick methods, written by hand in the\n * form of the checked-in _ViewBinding classes.\n */',
 f'public class {cls}_ViewBinding implements Unbinder {{', f'  private {cls} target;','']
for rid,m in clicks:
    lines.append(f'  private View view{rid.split(".")[-1]};')
if clicks: lines.append('')
if is_act:
    lines+=[f'  public {cls}_ViewBinding({cls} target) {{','    this(target, target.getWindow().getDecorView());','  }','']
lines+=[f'  public {cls}_ViewBinding(final {cls} target, View source) {{','    this.target = target;','']
for rid,t,name in fields:
    tt=t.split('<')[0]
    lines.append(f'    target.{name} = Utils.findRequiredViewAsType(source, {rid}, "field \'{name}\'", {tt}.class);')
if clicks: lines+=['    View view;']
for rid,m in clicks:
    v='view'+rid.split('.')[-1]
    lines+=[f'    view = Utils.findRequiredView(source, {rid}, "method \'{m}\'");',f'    {v} = view;',
            '    view.setOnClickListener(new DebouncingOnClickListener() {','      @Override','      public void doClick(View p0) {',f'        target.{m}();','      }','    });']
lines+=['  }','','  @Override','  public void unbind() {',f'    {cls} target = this.target;','    if (target == null) throw new IllegalStateException("Bindings already cleared.");','    this.target = null;','']
for _,_,name in fields: lines.append(f'    target.{name} = null;')
for rid,m in clicks:
    v='view'+rid.split('.')[-1]
    lines+=[f'    {v}.setOnClickListener(null);',f'    {v} = null;']
lines+=['  }','}','']
os.makedirs(outdir,exist_ok=True)
open(os.path.join(outdir,cls+'_ViewBinding.java'),'w').write('\n'.join(lines))
print(cls, len(fields), len(clicks))
