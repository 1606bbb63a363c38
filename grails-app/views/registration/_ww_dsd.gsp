<p class="dsd">A TelvaLor DSD is described on the <a href="/dsd/index">DSD form</a>.</p>
